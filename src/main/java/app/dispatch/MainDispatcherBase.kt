package app.dispatch

import kotlinx.coroutines.q0_2
import kotlinx.coroutines.v1_2

/**
 * Because the class is sealed, every subclass must live in this package and module.
 */
sealed class MainDispatcherBase : v1_2(), q0_2
