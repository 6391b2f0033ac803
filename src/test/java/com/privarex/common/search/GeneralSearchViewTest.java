/*
 * Puts a GeneralSearchView in a bare activity with a listener that records each query. It types
 * "Main", fires the search action of the soft keyboard on the inner EditText, and expects exactly
 * one search for that text.
 */
package com.privarex.common.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.privarex.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search field of the store map: the soft keyboard's search key runs the search. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSearchViewTest {

    @Test
    public void searchKeyOfTheSoftKeyboardSearches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GeneralSearchView view = new GeneralSearchView(activity, null);
        List<String> searched = new ArrayList<>();
        view.setOnSearchListener(searched::add);
        EditText search = view.findViewById(R.id.search_et);
        search.setText("Main");
        // onEditorAction delivers the keyboard's search action directly, so no key events or input
        // method are involved.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Main"), searched);
    }
}
