/*
 * Resolves layout resource ids to generated bindings for the one data-bound layout,
 * fragment_return_item_batch_edit. getDataBinder maps the resource id to a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag, and only then builds
 * FragmentReturnItemBatchEditBindingImpl. getLayoutId maps in the other direction, from a tag
 * string to the resource id. convertBrIdToString names binding variable ids, with only 0 mapped to
 * "_all".
 */
package com.solrania.plus;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solrania.plus.databinding.FragmentReturnItemBatchEditBindingImpl;

import java.util.HashMap;

/**
 * Maps the app's data-binding layouts to their binding classes. The root of each such layout is
 * tagged "layout/<name>_0", which the binding is built from.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1, because the lookup returns 0 for an unknown layout.
   */
  private static final int LAYOUT_FRAGMENTRETURNITEMBATCHEDIT = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.solrania.plus.R.layout.fragment_return_item_batch_edit, LAYOUT_FRAGMENTRETURNITEMBATCHEDIT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get gives 0 for an id it doesn't hold, and the > 0 test turns that into a
    // null result.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A view without a tag, or with another layout's tag, throws instead of returning null. The
      // binding is built only from the root tagged with this layout's name.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTRETURNITEMBATCHEDIT: {
          if ("layout/fragment_return_item_batch_edit_0".equals(tag)) {
            return new FragmentReturnItemBatchEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_return_item_batch_edit is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout of the app has a merge root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags give 0, the value for no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Any id other than 0 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/fragment_return_item_batch_edit_0", com.solrania.plus.R.layout.fragment_return_item_batch_edit);
    }
  }
}
