/*
 * Sealed base that joins a main coroutine dispatcher with Delay, opting into internal coroutine
 * APIs.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.dispatch

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

sealed class MainDispatcherBase : MainCoroutineDispatcher(), Delay
