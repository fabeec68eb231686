package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

/**
 * @Description 主题颜色计算和解析工具类，提供颜色透明度调整、属性取色、亮度判断及双色混合等方法。
 *
 * 核心功能：
 * 1. withAlpha：对颜色的透明度进行等比例缩放。
 * 2. resolveColorAttr / resolveViewColorAttr：从 Context 或 View 中解析主题属性对应的实际颜色值。
 * 3. compositeColors / blendColors：将前景颜色叠加到背景颜色之上。
 */
public class ThemeColorUtils {
    
    /**
     * 按比例缩放颜色的透明度
     * @param color 原始颜色
     * @param percentage 透明度缩放百分比（基于255范围）
     * @return 透明度调整后的颜色
     */
    public static int withAlpha(int color, int percentage) {
        // This scales the existing alpha rather than replacing it, with percentage out of 255. For
        // example, alpha 200 with percentage 128 gives 200*128/255 = 100, since integer division
        // truncates.
        int alpha = Color.alpha(color) * percentage / 255;
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     * 从主题中解析指定属性的颜色值
     * @param context 上下文
     * @param attr 主题属性 ID
     * @param defaultValue 默认颜色值
     * @return 解析后的颜色值
     */
    public static int resolveColorAttr(Context context, int attr, int defaultValue) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        // A missing attribute falls back to defaultValue. A resolved attribute prefers its
        // resource id over its inline data.
        return typedValue != null ? resolveTypedValueColor(context, typedValue) : defaultValue;
    }

    /**
     * 从主题中解析指定属性的颜色值（附带名称字符串）
     * @param context 上下文
     * @param attr 主题属性 ID
     * @param colorName 传给属性解析方法的名称
     * @return 解析后的颜色值
     */
    public static int resolveColorByName(Context context, int attr, String colorName) {
        // Uses the required lookup, so there is no default. colorName is passed only to the
        // resolver.
        return resolveTypedValueColor(context, MaterialAttributes.resolveTypedValueOrThrow(context, attr, colorName));
    }

    /**
     * 从 View 所属的主题中解析指定属性的颜色值
     * @param view 目标 View
     * @param attr 主题属性 ID
     * @return 解析后的颜色值
     */
    public static int resolveViewColorAttr(View view, int attr) {
        Context context = view.getContext();
        // Uses the view-specific required lookup, unlike resolveViewColorAttrOrDefault, which
        // resolves through the view's context with a default.
        TypedValue typedValue = MaterialAttributes.resolveTypedValueOrThrow(view, attr);
        return resolveTypedValueColor(context, typedValue);
    }

    /**
     * 从 View 所属的主题中解析指定属性的颜色值，提供默认值
     * @param view 目标 View
     * @param attr 主题属性 ID
     * @param defaultValue 默认颜色值
     * @return 解析后的颜色值
     */
    public static int resolveViewColorAttrOrDefault(View view, int attr, int defaultValue) {
        return resolveColorAttr(view.getContext(), attr, defaultValue);
    }

    /**
     * 从主题中解析颜色状态列表
     * @param context 上下文
     * @param attr 主题属性 ID
     * @param defaultColorStateList 默认颜色状态列表
     * @return 解析后的颜色状态列表
     */
    public static ColorStateList resolveColorStateListAttr(Context context, int attr, ColorStateList defaultColorStateList) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        // The default applies both when the attribute is absent and when resolving it yields null.
        ColorStateList colorStateList = typedValue != null ? resolveTypedValueColorStateList(context, typedValue) : null;
        return colorStateList != null ? colorStateList : defaultColorStateList;
    }

    /**
     * 从主题中直接获取颜色状态列表
     * @param context 上下文
     * @param attr 主题属性 ID
     * @return 解析后的颜色状态列表，可能为 null
     */
    public static ColorStateList resolveColorStateList(Context context, int attr) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attr);
        if (typedValue == null) {
            return null;
        }
        int resourceId = typedValue.resourceId;
        // A resource id wins over inline data. Inline data of 0 returns null, so the color int 0
        // cannot come back from here as a list.
        if (resourceId != 0) {
            return ContextCompat.getColorStateList(context, resourceId);
        }
        int data = typedValue.data;
        return data != 0 ? ColorStateList.valueOf(data) : null;
    }

    /**
     * 判断颜色是否为浅色（亮度大于 0.5）
     * @param color 颜色值
     * @return 是否为浅色
     */
    public static boolean isLightColor(int color) {
        // Color 0 (transparent black) counts as dark without computing luminance.
        if (color == 0) {
            return false;
        }
        return ColorUtils.calculateLuminance(color) > 0.5;
    }

    /**
     * 将前景颜色叠加到背景颜色之上
     * @param backgroundColor 背景颜色
     * @param foregroundColor 前景颜色
     * @return 混合后的颜色
     */
    public static int compositeColors(int backgroundColor, int foregroundColor) {
        // Argument order is reversed for ColorUtils, which takes the foreground first.
        return ColorUtils.compositeColors(foregroundColor, backgroundColor);
    }

    /**
     * 将前景颜色附加 Alpha 后按比例混合到背景色
     * @param backgroundColor 背景颜色
     * @param foregroundColor 前景颜色
     * @param alpha 透明度比例 (0.0 to 1.0)
     * @return 混合后的颜色
     */
    public static int blendColors(int backgroundColor, int foregroundColor, float alpha) {
        // alpha multiplies the foreground's own alpha. For example, 255 with 0.4 gives
        // round(102.0) = 102. The result is then laid over the background.
        int alphaColor = ColorUtils.setAlphaComponent(foregroundColor, Math.round(Color.alpha(foregroundColor) * alpha));
        return compositeColors(backgroundColor, alphaColor);
    }

    /**
     * 从 View 的主题中读取两个颜色属性并按比例混合
     * @param view 目标 View
     * @param bgAttr 背景颜色属性 ID
     * @param fgAttr 前景颜色属性 ID
     * @param alpha 透明度比例 (0.0 to 1.0)
     * @return 混合后的颜色
     */
    public static int blendViewColors(View view, int bgAttr, int fgAttr, float alpha) {
        int bgColor = resolveViewColorAttr(view, bgAttr);
        int fgColor = resolveViewColorAttr(view, fgAttr);
        return blendColors(bgColor, fgColor, alpha);
    }

    /**
     * 将 TypedValue 解析为确切的颜色值
     * @param context 上下文
     * @param typedValue 包含资源 ID 或原始颜色值的 TypedValue
     * @return 解析后的颜色值
     */
    public static int resolveTypedValueColor(Context context, TypedValue typedValue) {
        int resourceId = typedValue.resourceId;
        // A non-zero resourceId means a color reference; otherwise data holds the inline color.
        return resourceId != 0 ? ContextCompat.getColor(context, resourceId) : typedValue.data;
    }

    /**
     * 将 TypedValue 解析为颜色状态列表
     * @param context 上下文
     * @param typedValue 包含资源 ID 或原始颜色值的 TypedValue
     * @return 解析后的颜色状态列表
     */
    public static ColorStateList resolveTypedValueColorStateList(Context context, TypedValue typedValue) {
        int resourceId = typedValue.resourceId;
        // Unlike resolveColorStateList, inline data is wrapped even when it is 0.
        return resourceId != 0 ? ContextCompat.getColorStateList(context, resourceId) : ColorStateList.valueOf(typedValue.data);
    }
}
