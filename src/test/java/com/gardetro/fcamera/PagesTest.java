/*
 * Checks navigation between the static pages with Robolectric. A click on the More screen records
 * an activity start. The test then builds that screen from the recorded intent, or checks the
 * intent's target class. The privacy text is checked for two clickable spans, and clicking each of
 * them must leave visible effects.
 */
package com.gardetro.fcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.gardetro.fcamera.ui.GuideActivity;
import com.gardetro.fcamera.ui.MoreActivity;
import com.gardetro.fcamera.ui.PrivacyActivity;
import com.gardetro.fcamera.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void guideAndPolicyOpenFromTheMoreScreenAndThePrivacyText() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.guide).performClick();
        // Built from the intent More started, so the guide runs as if opened by the click.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        assertEquals(guide.getString(R.string.guide_content),
                ((TextView) guide.findViewById(R.id.guide)).getText().toString());
        // The home item reaches BaseActivity.onOptionsItemSelected, which finishes the screen.
        guide.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(guide.isFinishing());

        more.findViewById(R.id.privacy).performClick();
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Spanned content = (Spanned) ((TextView) privacy.findViewById(R.id.content)).getText();
        ClickableSpan[] spans = content.getSpans(0, content.length(), ClickableSpan.class);
        // Exactly two clickable spans in the privacy text; clicking both must show the agreement
        // section and record a WebViewActivity start.
        assertEquals(2, spans.length);
        for (ClickableSpan span : spans) {
            span.onClick(privacy.findViewById(R.id.content));
        }
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.agreement_ll).getVisibility());
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
    }
}
