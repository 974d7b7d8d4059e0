/*
 * Builds a SpannableString from the text and finds every match of the caller's pattern, ignoring
 * case. Brackets and slashes are stripped from each match to get a resource name. When a mipmap
 * with that name exists in the app package, it is drawn as a 20dp square image over the matched
 * characters.
 */
package com.wd.cosplay.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.norrania.common.util.DensityUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情: 文本里的 [/ft001] 换成图片资源 mipmap/ft001
 */
public class ExpressionUtil {

    public static SpannableString getExpressionString(Context context, String str, String zhengze) {
        // Null text becomes an empty span, so the loop finds no match.
        SpannableString spannableString = new SpannableString(str == null ? "" : str);
        Matcher matcher = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE).matcher(spannableString);
        // Computed once, so every image gets the same pixel size for this context's density.
        int size = DensityUtil.dp2px(context, 20);
        while (matcher.find()) {
            // Only the characters [, ] and / are removed; any other characters in the match stay
            // part of the resource name.
            String key = matcher.group().replaceAll("[\\[\\]/]", "");
            int resId = context.getResources().getIdentifier(key, "mipmap", context.getPackageName());
            // getIdentifier returns 0 when no such resource exists; those matches are left as
            // plain text.
            if (resId != 0) {
                Drawable drawable = context.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, size, size);
                spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
