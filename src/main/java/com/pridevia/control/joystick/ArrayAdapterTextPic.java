/*
 * Shows each list row with a string from the adapter's list and an image drawn to the left of its
 * text, using the platform's dialog item layout. The image list is read at the same position as
 * the string list, so it must have at least as many entries.
 */
package com.pridevia.control.joystick;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class ArrayAdapterTextPic extends ArrayAdapter<String> {
  private List<Integer> images;
  
  public ArrayAdapterTextPic(Context context, List<String> objects, List<Integer> images){
    super(context, android.R.layout.select_dialog_item, objects);
    this.images=images;
  }

  public ArrayAdapterTextPic(Context context, String[] objects,Integer[] images) {
    super(context, android.R.layout.select_dialog_item, objects);
    this.images=Arrays.asList(images);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    TextView textView = (TextView) view.findViewById(android.R.id.text1);
    // The image at this row's position becomes the left compound drawable. A position past the end
    // of the image list makes List.get throw.
    textView.setCompoundDrawablesWithIntrinsicBounds(images.get(position), 0, 0, 0);
    // A gap of 12 dp is converted to pixels for this screen, e.g. 24 px at a density of 2.0.
    textView.setCompoundDrawablePadding(
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));
    return view;
  }
}
