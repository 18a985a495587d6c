package com.velbeno.ringtone.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.solmetix.android.ringtone.R;
import com.velbeno.ringtone.home.controlviews.HomePlayerBarControlView;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Search from the home title bar: a typed word lists the matching ringtones from /rest/rtc/search. */
@RunWith(StartRunner.class)
public class SearchJobTest {

    private static HomeActivity search(String word) {
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        Jobs.tap(home.findViewById(R.id.homeSearchView));
        // the title bar's scene holds the box; once bound, the history page hides behind the recommendations
        Jobs.waitFor("the search box", () -> home.findViewById(R.id.searchBox) != null
                && home.findViewById(R.id.searchHistoryView).getVisibility() != View.VISIBLE);
        EditText box = home.findViewById(R.id.searchBox);
        box.setText(word);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return home;
    }

    private static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void aTypedWordListsTheMatchingRingtones() {
        HomeActivity home = search("rain");
        Jobs.waitFor("the results", () -> Jobs.texts(home).contains("Rain on Glass"));
        assertTrue(Jobs.texts(home).contains("Night Rain Lullaby"));
        // the home feed behind the search page lists every ringtone: only the search page's texts count
        assertTrue(!texts(home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchFragment).findFirst().get().getView()).contains("Morning Bell"));
    }

    @Test
    public void aWordThatMatchesNothingShowsTheEmptyText() {
        HomeActivity home = search("qqzzxx");
        String empty = home.getString(R.string.no_search_result);
        Jobs.waitFor("the empty text", () -> texts(Jobs.page(home, SearchFragment.class)).contains(empty));
    }

    @Test
    public void closingTheSearchPageTakesItsPlayerBarOffTheEventBus() throws Exception {
        java.lang.reflect.Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        java.util.Map<?, ?> subscribers = (java.util.Map<?, ?>) field.get(EventBus.getDefault());
        java.util.Set<Object> earlier = new java.util.HashSet<>(subscribers.keySet()); // an earlier test's pages stay open
        java.util.function.BooleanSupplier barSubscribed = () -> new java.util.ArrayList<>(subscribers.keySet()).stream()
                .anyMatch(s -> s instanceof HomePlayerBarControlView && !earlier.contains(s));
        HomeActivity home = Jobs.home();
        Jobs.pastFirstStart(home);
        Jobs.tap(home.findViewById(R.id.homeSearchView));
        Jobs.waitFor("the search page's player bar", barSubscribed);
        home.onBackPressed();
        Jobs.waitFor("the search page closed", () -> Jobs.page(home, SearchFragment.class) == null);
        assertFalse("the closed search page's player bar still gets events", barSubscribed.getAsBoolean());
    }
}
