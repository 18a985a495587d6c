/*
 * Builds a two-level province and city wheel picker from a bundled JSON resource and reports the
 * chosen area code and its labels. show loads the data, resolves the starting selection from
 * defaultCode and builds the picker view on its first successful call; later calls only show it
 * again. provinces and cities are parallel lists: cities.get(i) holds the cities of
 * provinces.get(i), and both are sorted by the key before '#'. Companion listener classes read and
 * write the package-private fields and forward results to the AreaSelectListener. observeSelection
 * turns defaultCode into display text on a background thread.
 */
package com.velbeno.ringtone.widget;

import android.app.Activity;
import android.view.ViewGroup;

import com.solmetix.android.ringtone.R;
import com.velbeno.ringtone.Application;
import com.velbeno.utility.ResourceUtils;
import com.velbeno.utility.StringUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AreaPicker {
  private final Comparator<AreaPickerItem> comparator = AreaComparator.INSTANCE;
  /**
   * Province rows; each one's code is the first two characters of a city code from its group.
   */
  final List<AreaPickerItem> provinces = new ArrayList<>();
  /**
   * Kept parallel to provinces by loadCityData: index i holds the city rows of provinces.get(i).
   */
  final List<List<AreaPickerItem>> cities = new ArrayList<>();
  private Activity activity;

  AreaSelectListener listener;
  /**
   * Area code to preselect; its first two characters pick the province and the full code picks the
   * city.
   */
  String defaultCode;
  /**
   * Wheel indices of the current selection; 0 counts as unset in ensureDefaults, and
   * AreaScrollListener rewrites selectedProvince as the first wheel scrolls.
   */
  int selectedProvince;
  int selectedCity;
  com.bigkoo.pickerview.view.OptionsPickerView<AreaPickerItem> pickerView;
  /**
   * Set by AreaOptionsListener on a confirmed pick and cleared by AreaDismissListener.
   */
  boolean userSelecting;

  public interface AreaSelectListener {
    void onAreaSelected(String code, String province, String city);
  }

  private AreaPicker(Activity activity) {
    this.activity = activity;
  }

  public final void show() {
    // pickerView is tested first so data is loaded and the view built at most once; if loading
    // fails, pickerView stays null and nothing is shown.
    if (pickerView == null && loadCityData()) {
      // Needs the lists loadCityData just filled, so it must run after it.
      ensureDefaults();
      com.bigkoo.pickerview.builder.OptionsPickerBuilder builder =
          new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, new AreaOptionsListener(this));
      AreaLayoutListener layoutListener = new AreaLayoutListener(this);
      builder.setLayoutRes(R.layout.pickerview_custom_options, layoutListener);
      builder.setContentTextSize(15);
      builder.setTextColorCenter(ResourceUtils.getColor(R.color.color_475669));
      builder.setTextColorOut(ResourceUtils.getColor(R.color.color_B8C3D2));
      builder.setDividerColor(ResourceUtils.getColor(R.color.color_000000_alpha8));
      builder.setLineSpacingMultiplier(2.0F);
      builder.isCenterLabel(true);
      builder.setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content));
      builder.setSelectOptions(selectedProvince, selectedCity);
      builder.setOptionsSelectChangeListener(new AreaScrollListener(this));
      pickerView = builder.build();
      // The indices of these two lists are what AreaOptionsListener receives as options1 and
      // options2.
      pickerView.setPicker(provinces, cities);
      pickerView.setOnDismissListener(new AreaDismissListener(this));
    }
    if (pickerView != null) pickerView.show();
  }

  /**
   * Emits the display text for defaultCode once; AreaSubscriber runs on an io thread and the
   * result is delivered on the Android main thread.
   */
  public final io.reactivex.Observable<String> observeSelection() {
    return io.reactivex.Observable.create(new AreaSubscriber(this))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * Resolves wheel indices by probing with code-only items, which works because
   * AreaPickerItem.equals compares codes alone. With the fallback "110108", a probe with code "11"
   * finds the province whose code is "11", and a probe with "110108" finds that city in its list.
   * If either index is 0, both are resolved again from defaultCode. defaultCode must match a
   * loaded province prefix; otherwise indexOf returns -1 and cities.get(-1) throws.
   */
  final void ensureDefaults() {
    if (StringUtils.isEmpty(defaultCode)) {
      defaultCode = "110108";
    }

    if (selectedProvince == 0 || selectedCity == 0) {
      AreaPickerItem fake = new AreaPickerItem("", defaultCode.substring(0, 2));
      selectedProvince = provinces.indexOf(fake);
      selectedCity = cities.get(selectedProvince).indexOf(new AreaPickerItem("", defaultCode));
    }
  }

  /**
   * Reads a JSON object that maps each area code to a list whose first two entries are the
   * province and city display texts. It groups the cities by province text and rebuilds both
   * lists. For example, the key "110108" with ["p#P", "c#C"] becomes the city ("c#C", "110108")
   * under the province ("p#P", "11"). Any exception makes it return false.
   */
  final boolean loadCityData() {
    InputStream is = null;
    try {
      is = Application.getAppContext().getResources().openRawResource(R.raw.city_code);
      Map<String, List<AreaPickerItem>> map = new HashMap<>();
      Map<String, List<String>> rawData = (Map<String, List<String>>) new com.google.gson.Gson().fromJson(
          new InputStreamReader(is), new com.google.gson.reflect.TypeToken<Map<String, List<String>>>() {}.getType());
      // Cities are grouped by the province's full display text, so they share a province only when
      // that text matches exactly.
      for (String key : rawData.keySet()) {
        List<String> value = rawData.get(key);
        String provinceName = value.get(0);
        String cityName = value.get(1);
        AreaPickerItem city = new AreaPickerItem(cityName, key);
        List<AreaPickerItem> cityList = map.get(provinceName);
        if (cityList == null) {
          cityList = new ArrayList<>();
          map.put(provinceName, cityList);
        }
        cityList.add(city);
      }
      // Both lists are cleared because show and AreaSubscriber each call this, and rows must not
      // be added twice.
      provinces.clear();
      cities.clear();
      for (Map.Entry<String, List<AreaPickerItem>> entry : map.entrySet()) {
        AreaPickerItem province =
            new AreaPickerItem(entry.getKey(), entry.getValue().get(0).code.substring(0, 2));
        provinces.add(province);
        Collections.sort(entry.getValue(), comparator);
      }
      Collections.sort(provinces, comparator);
      // cities is filled only after provinces is sorted, so index i refers to the same province in
      // both lists.
      for (AreaPickerItem province : provinces) {
        cities.add(map.get(province.displayText));
      }
    } catch (Exception e) {
      return false;
    } finally {
      if (is != null) {
        // Runs on success and on failure, so the raw resource stream is released either way.
        com.lsjwzh.util.IoUtils.closeQuietly(is);
      }
    }
    return true;
  }

  /**
   * Wheel row whose displayText has the form "sortKey#label"; getPickerViewText and the listeners
   * need a label after '#'.
   */
  public static final class AreaPickerItem implements com.contrarywind.interfaces.IPickerViewData {
    // Display text has the form "sortKey#label"
    String displayText;
    String code;

    public AreaPickerItem(String displayText, String code) {
      this.displayText = displayText;
      this.code = code;
    }

    @Override
    public final boolean equals(Object obj) {
      if (obj instanceof AreaPickerItem) {
        // Only code is compared, so probe items with an empty displayText can find real rows
        // through indexOf.
        return StringUtils.equals(code, ((AreaPickerItem) obj).code);
      }
      return false;
    }

    @Override
    public final String getPickerViewText() {
      // Shows the label after '#', cut to its first eight characters plus "..." when longer, so a
      // ten-character label shows eight characters and then "...".
      String label = displayText.split("#")[1];
      return label.length() > 8 ? label.substring(0, 8) + "..." : label;
    }
  }

  /**
   * Copies defaultCode and listener into a new picker; the selection indices start at 0, so
   * ensureDefaults resolves them from defaultCode.
   */
  public static final class AreaPickerBuilder {
    private AreaSelectListener listener;
    private String defaultCode;

    public final AreaPickerBuilder setDefaultCode(String defaultCode) {
      this.defaultCode = defaultCode;
      return this;
    }

    public final AreaPickerBuilder setListener(AreaSelectListener listener) {
      this.listener = listener;
      return this;
    }

    public final AreaPicker build(Activity activity) {
      AreaPicker picker = new AreaPicker(activity);
      picker.defaultCode = defaultCode;
      picker.listener = listener;
      return picker;
    }
  }
}
