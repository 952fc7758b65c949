/*
 * Reads strings, string arrays, drawables, colors, color state lists, dimensions and inflated
 * layouts through the Context returned by AppUtils.getContext(), so callers need not pass one.
 */
package com.selrilio.android.common.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 资源类
 */
public class ResourcesUtils {

  /**
   * 根据资源ID获取字符串
   */
  public static String getString(int res) {
    return AppUtils.getContext().getResources().getString(res);
  }

  /**
   * 根据资源ID获取字符串数组
   */
  public static String[] getStringArray(int res) {
    return AppUtils.getContext().getResources().getStringArray(res);
  }

  /**
   * 根据资源ID获取可绘制对象
   */
  public static Drawable getDrawable(int res) {
    // Resources.getDrawable(int) loads without a theme, so theme-dependent attributes in the
    // drawable are not resolved.
    return AppUtils.getContext().getResources().getDrawable(res);
  }

  /**
   * 根据资源ID获取颜色
   */
  public static int getColor(int res) {
    return AppUtils.getContext().getResources().getColor(res);
  }

  /**
   * 根据资源ID获取选择器
   */
  public static ColorStateList getColorStateList(int res) {
    return AppUtils.getContext().getResources().getColorStateList(res);
  }

  /**
   * 根据资源ID获取尺寸
   */
  public static int getDimen(int res) {
    // Returns whole pixels, rounding the converted dimension.
    return AppUtils.getContext().getResources().getDimensionPixelSize(res);
  }

  /**
   * 根据布局ID获取布局
   */
  public static View inflate(int res) {
    // Inflated with no parent, so the layout root's layout_ attributes are not applied.
    return View.inflate(AppUtils.getContext(), res, null);
  }
}
