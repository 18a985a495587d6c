/*
 * Produces observeSelection's single value and then completes. It emits "" when no area code is
 * set or the code is "000000". Otherwise it emits the province and city labels joined by two
 * spaces, with "--" counted as empty and "" emitted when both are empty.
 */
package com.velbeno.ringtone.widget;

import com.velbeno.utility.StringUtils;

final class AreaSubscriber implements io.reactivex.ObservableOnSubscribe {
  private final AreaPicker picker;

  AreaSubscriber(AreaPicker picker) {
    this.picker = picker;
  }

  @Override
  public final void subscribe(io.reactivex.ObservableEmitter emitter) {
    final AreaPicker instance = picker;
    if (StringUtils.isEmpty(instance.defaultCode) || instance.defaultCode.equals("000000")) {
      emitter.onNext("");
      emitter.onComplete();
    } else {
      // Fills the lists and resolves selectedProvince and selectedCity, which the lookups below
      // index into.
      if (instance.loadCityData()) {
        instance.ensureDefaults();
      }

      String firstLevel = instance.provinces.get(instance.selectedProvince).displayText.split("#")[1];
      String secondLevel = instance.cities.get(instance.selectedProvince).get(instance.selectedCity)
          .displayText.split("#")[1];

      if (firstLevel.equals("--")) firstLevel = "";
      if (secondLevel.equals("--")) secondLevel = "";

      if (StringUtils.isEmpty(firstLevel) && StringUtils.isEmpty(secondLevel)) {
        emitter.onNext("");
        emitter.onComplete();
      } else {
        // For example, the labels "X" and "--" become "X  ".
        emitter.onNext(firstLevel + "  " + secondLevel);
        emitter.onComplete();
      }
    }
  }
}
