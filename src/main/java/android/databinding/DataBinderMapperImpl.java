/*
 * Maps layout resource ids and root-view tags to their generated binding classes. getDataBinder
 * builds a binding only when the view's tag is exactly "layout/<layout name>_0" for the requested
 * id, getLayoutId maps a tag back to its id, and convertBrIdToString turns a binding variable
 * index into its name through InnerBrLookup.
 */
package android.databinding;

import android.view.View;

import ch.melvelia.scantastic.R;

import com.melvelia.scantastic.databinding.AboutLayoutBinding;
import com.melvelia.scantastic.databinding.ActivityMainBinding;
import com.melvelia.scantastic.databinding.ScanOverviewLayoutBinding;
import com.melvelia.scantastic.databinding.ScanOverviewListHeaderBinding;
import com.melvelia.scantastic.databinding.ScanOverviewListItemBinding;
import com.melvelia.scantastic.databinding.ScanOverviewListPlaceholderBinding;

class DataBinderMapperImpl extends DataBinderMapper {
  
  public DataBinderMapperImpl() {
  }

  /**
   * Checks the tag before building, so a view is never bound with a class built for another
   * layout. A null tag throws RuntimeException and a wrong tag throws IllegalArgumentException.
   * For example, a view tagged "layout/about_layout_0" passed with R.layout.about_layout yields an
   * AboutLayoutBinding, while the same view passed with R.layout.activity_main throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Only about_layout and activity_main are matched here. Every other id falls into the nested
    // switch under default, and an id that neither switch matches reaches the final return null.
    switch(layoutId) {
                case R.layout.about_layout: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/about_layout_0".equals(tag)) {
            return new AboutLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for about_layout is invalid. Received: " + tag);
        }
        case R.layout.activity_main: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        default: {
          // Holds the four scan_overview layouts, which use the same null-then-equals tag checks
          // as the cases above.
          switch(layoutId) {
                        case R.layout.scan_overview_layout: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/scan_overview_layout_0".equals(tag)) {
                return new ScanOverviewLayoutBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for scan_overview_layout is invalid. Received: " + tag);
            }
            case R.layout.scan_overview_list_header: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/scan_overview_list_header_0".equals(tag)) {
                return new ScanOverviewListHeaderBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for scan_overview_list_header is invalid. Received: " + tag);
            }
            case R.layout.scan_overview_list_item: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/scan_overview_list_item_0".equals(tag)) {
                return new ScanOverviewListItemBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for scan_overview_list_item is invalid. Received: " + tag);
            }
            case R.layout.scan_overview_list_placeholder: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/scan_overview_list_placeholder_0".equals(tag)) {
                return new ScanOverviewListPlaceholderBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for scan_overview_list_placeholder is invalid. Received: " + tag);
            }
          }
        }
      }
    // Reached only for an id that neither switch lists; a recognised id always returns a binding
    // or throws.
    return null;
  }

  /**
   * No layout is mapped for a set of several root views, so every id gives null here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value as an unknown tag, so callers cannot tell the two
    // apart.
    if (tag == null) {
      return 0;
    }
    // Each string must match the tag checked in getDataBinder for the same layout, or looking up a
    // layout from its tag and then binding it would fail.
    switch(tag) {
      case "layout/about_layout_0": {
        return R.layout.about_layout;
      }
      case "layout/scan_overview_list_item_0": {
        return R.layout.scan_overview_list_item;
      }
      case "layout/scan_overview_list_placeholder_0": {
        return R.layout.scan_overview_list_placeholder;
      }
      case "layout/scan_overview_list_header_0": {
        return R.layout.scan_overview_list_header;
      }
      case "layout/activity_main_0": {
        return R.layout.activity_main;
      }
      case "layout/scan_overview_layout_0": {
        return R.layout.scan_overview_layout;
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Indexes outside the array give null. For example, 2 returns "model", while -1 and 4 both
    // return null.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      String tmpKey = InnerBrLookup.sKeys[localId];
      return tmpKey;
    }
    return null;
  }

  /**
   * The position of each name is its id, so changing the order would change what
   * convertBrIdToString returns for every id after the change.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all", 
      "activity", 
      "model", 
      "view_model"};
  }
}
