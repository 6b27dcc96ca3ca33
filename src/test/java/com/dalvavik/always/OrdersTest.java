/*
 * Opens tab 2 of the home screen and checks two order rows, each found by its status text. It then
 * buys likes through WebApi and posts ShowOrderMessage on the default EventBus, so the list must
 * reload and show the new order at 0 of 5.
 */
package com.dalvavik.always;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvavik.always.model.PictureToLike;
import com.dalvavik.always.model.ShowOrderMessage;
import com.dalvavik.always.model.WebApi;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OrdersTest extends AppHarness {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrdersWithTheirProgressAndReloads() {
        HomeActivity home = signIn("anna", "anna-pass");
        tab(home, 2);
        View open = row(home.findViewById(R.id.recyclerView), R.id.statusView, "5 of 20");
        assertEquals("anna", text(open, R.id.userNameVIew));
        // 5 of 20 gives 5 × 100 / 20 = 25, shown both as 25% and as the bar's progress.
        assertEquals("25%", text(open, R.id.persentView));
        assertEquals("Processing", text(open, R.id.statusTextView));
        assertEquals(25, ((ProgressBar) open.findViewById(R.id.determinateBar)).getProgress());
        View done = row(home.findViewById(R.id.recyclerView), R.id.statusView, "10 of 10");
        assertEquals("100%", text(done, R.id.persentView));
        assertEquals("Done", text(done, R.id.statusTextView));

        PictureToLike post = new PictureToLike();
        post.setMediaId("9001_101");
        WebApi.buyLikes("anna", post, 5);
        EventBus.getDefault().post(new ShowOrderMessage());
        // Nothing is asserted on the result, so this check rests on how row handles a missing row
        // with status 0 of 5.
        row(home.findViewById(R.id.recyclerView), R.id.statusView, "0 of 5");
    }
}
