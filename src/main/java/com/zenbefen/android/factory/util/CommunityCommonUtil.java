/*
 * Shared helpers for community screens. They build activity class names from a page sign, load
 * sized images with Glide, stack a list of pictures into a vertical layout and open the user home
 * page. setImgView builds on loadImage, and goToHomePage builds on join.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.zenbefen.android.community.bean.ImageData;
import com.zenbefen.android.community.util.Go2Util;
import com.zenbefen.android.community.util.Util;

import java.util.List;

public class CommunityCommonUtil {

	/**
	 * 页面标识对应的类名
	 */
	public static String join(String sign) {
		// For example, "CommunityUserHome" becomes
		// com.zenbefen.android.factory.CommunityUserHomeActivity.
		return "com.zenbefen.android.factory." + sign + "Activity";
	}

	/**
	 * 按宽高加载图片; defaultRes为0时没有占位图
	 */
	public static void loadImage(Context context, String url, ImageView imageView, int width, int height, int defaultRes) {
		// override makes Glide decode at the given pixel size rather than at the view's size.
		DrawableRequestBuilder<String> request = Glide.with(context).load(url).override(width, height);
		if (defaultRes != 0)
			request = request.placeholder(defaultRes).error(defaultRes);
		request.into(imageView);
	}

	/**
	 * 图片一张一行, 宽为width, 高为宽的3/4
	 */
	public static void setImgView(List<ImageData> pics, int width, Context context, LinearLayout layout) {
		layout.setOrientation(LinearLayout.VERTICAL);
		// Views are appended after whatever the layout already holds.
		for (ImageData pic : pics) {
			ImageView imageView = new ImageView(context);
			// The grey fill shows until the image arrives, because no placeholder is passed.
			imageView.setBackgroundColor(Color.parseColor("#dddddd"));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The height uses integer division: width 400 gives 300, and width 401 gives 1203/4 =
			// 300.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width * 3 / 4);
			lp.topMargin = Util.dip2px(6);
			layout.addView(imageView, lp);
			loadImage(context, pic.getUrl(), imageView, width, width * 3 / 4, 0);
		}
	}

	/**
	 * 用户主页, bundle带user_id
	 */
	public static void goToHomePage(Context context, Bundle bundle) {
		Go2Util.goTo(context, join("CommunityUserHome"), null, null, bundle);
	}
}
