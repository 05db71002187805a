/*
 * Gives one home card's views as fields so an adapter can fill them directly: inflate builds the
 * view tree from the layout and wraps it, and getRoot hands back its top view.
 */
package com.ixnonor.vocabulary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnonor.vocabulary.R;

/** Written by hand as view binding would generate it for res/layout/adapter_item_home_vword.xml. */
public final class AdapterItemHomeVwordBinding {
  private final LinearLayout rootView;
  public final TextView tvWord;
  public final TextView tvMeaning;
  public final TextView tvExample;
  public final TextView tvBibleQFrom;
  public final ImageView imgFav;
  public final ImageView imgUnFav;
  public final FrameLayout clickFav;
  public final Button clickShare;
  public final Button clickSpeak;
  public final LinearLayout layoutActions;

  /**
   * Each lookup runs once here, and a field is null if the layout lacks that id.
   */
  private AdapterItemHomeVwordBinding(LinearLayout rootView) {
    this.rootView = rootView;
    tvWord = rootView.findViewById(R.id.tvWord);
    tvMeaning = rootView.findViewById(R.id.tvMeaning);
    tvExample = rootView.findViewById(R.id.tvExample);
    tvBibleQFrom = rootView.findViewById(R.id.tvBibleQFrom);
    imgFav = rootView.findViewById(R.id.imgFav);
    imgUnFav = rootView.findViewById(R.id.imgUnFav);
    clickFav = rootView.findViewById(R.id.clickFav);
    clickShare = rootView.findViewById(R.id.clickShare);
    clickSpeak = rootView.findViewById(R.id.clickSpeak);
    layoutActions = rootView.findViewById(R.id.layoutActions);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static AdapterItemHomeVwordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes inflate return the layout's own root instead of the
    // parent.
    View root = inflater.inflate(R.layout.adapter_item_home_vword, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
    return new AdapterItemHomeVwordBinding((LinearLayout) root);
  }
}
