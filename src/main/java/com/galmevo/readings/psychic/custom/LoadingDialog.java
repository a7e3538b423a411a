/*
 * Builds a loading overlay in its constructor. It inflates loading_dialog into itself, plays the
 * ic_loading.gif asset through Glide, tints both the progress bar and the GIF with colorPrimary,
 * and gives loadingLayout a click handler that does nothing. Views are looked up through
 * findViewCached, which fills a per-instance map on first use.
 */
package com.galmevo.readings.psychic.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import com.galmevo.readings.psychic.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class LoadingDialog extends RelativeLayout
{
  /**
   * Maps each view id to the view found for it; findViewCached creates it on first use.
   */
  private HashMap viewCache;

  public LoadingDialog(Context context, AttributeSet attrs)
  {
    // Passes mask 4, so the third argument is replaced by 0 while attrs is kept.
    this(context, attrs, 0, 4, null);
  }

  public LoadingDialog(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    Intrinsics.checkParameterIsNotNull(context, "context");LayoutInflater.from(context).inflate(R.layout.loading_dialog, this, true);

    Glide.with(context).load("file:///android_asset/images/ic_loading.gif").into((ImageView)findViewCached(R.id.loadingImage));
    // API 23 added the theme-aware getColor(int, Theme); older releases use the single-argument
    // form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      ProgressBar progressBar = (ProgressBar)findViewCached(R.id.mProgressBar);
      Intrinsics.checkExpressionValueIsNotNull(progressBar, "mProgressBar");
      Drawable drawable = progressBar.getIndeterminateDrawable();
      Resources resources = getResources();
      drawable.setColorFilter(resources.getColor(R.color.colorPrimary, context.getTheme()), PorterDuff.Mode.SRC_IN);
      ((ImageView)findViewCached(R.id.loadingImage)).setColorFilter(resources.getColor(R.color.colorPrimary, context.getTheme()), PorterDuff.Mode.SRC_IN);
    } else {
      ProgressBar progressBar = (ProgressBar)findViewCached(R.id.mProgressBar);
      Intrinsics.checkExpressionValueIsNotNull(progressBar, "mProgressBar");
      Drawable drawable = progressBar.getIndeterminateDrawable();
      Resources resources = getResources();
      drawable.setColorFilter(resources.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
      ((ImageView)findViewCached(R.id.loadingImage)).setColorFilter(resources.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
    }

    // Swallows clicks so they do not reach the views underneath
    findViewCached(R.id.loadingLayout).setOnClickListener(new OnClickListener() {
      public final void onClick(View view) {
      }
    });
  }

  /**
   * Each set mask bit restores a default: bit 2 sets attrs to null and bit 4 sets defStyleAttr to
   * 0, so mask 6 gives (context, null, 0).
   */
  public LoadingDialog(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
  }

  public View findViewCached(int id)
  {
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    // A lookup that returned null is stored as null, so it is retried on the next call rather than
    // served from the cache.
    View cachedView = (View)viewCache.get(Integer.valueOf(id));
    if (cachedView == null) {
      View foundView = findViewById(id);
      viewCache.put(Integer.valueOf(id), foundView);
      return foundView;
    }
    return cachedView;
  }
}
