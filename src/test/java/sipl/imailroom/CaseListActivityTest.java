/*
 * Opens CaseListActivity for "B01:Head Office" against StubServer's server and follows one course
 * through the screen. The test first expects three packets, then a selection of two made by
 * select-all and one untick. After that, the Delivered and RTO buttons load two packets and then
 * one. The thread count is the same before and after, so those loads used the app's shared Volley
 * queue.
 */
package sipl.imailroom;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.imailroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import sipl.imailroom.base.CaseListActivity;
import sipl.imailroom.base.CaseListActivityTabView;
import sipl.imailroom.dataadapter.RecyclerDataAdapter;

/** The older one-list packet screen. */
@RunWith(RobolectricTestRunner.class)
public class CaseListActivityTest extends StubServer {

    @Test
    public void listsTheBranchsPacketsAndEachButtonLoadsItsOwn() throws ReflectiveOperationException {
        CaseListActivity activity = Robolectric.buildActivity(CaseListActivity.class,
                CaseListActivityTabViewTest.chooseBranch(CaseListActivity.class, "B01:Head Office")).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recycleView);
        waitForPacketCount(activity, 3);
        assertEquals(3, rows.getAdapter().getItemCount());
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("BarCode: IB10001",
                ((TextView) rows.getChildAt(0).findViewById(R.id.txtBarCode)).getText().toString());

        // No packet tab screen is in front while this one is (an earlier test may leave one).
        Field tabScreen = CaseListActivityTabView.class.getDeclaredField("instance");
        // setAccessible allows the write whatever the field's access. The first null is the
        // receiver, because the field is static, and the second is the value.
        tabScreen.setAccessible(true);
        tabScreen.set(null, null);
        activity.findViewById(R.id.chkAll).performClick();
        CheckBox first = rows.getChildAt(0).findViewById(R.id.checkBox);
        // The test waits until the first box shows checked after select-all, then unticks it.
        waitFor(first::isChecked);
        first.performClick();
        // Select-all and then one untick leave 3 − 1 = 2 codes in the adapter's static selected
        // list.
        assertEquals(2, RecyclerDataAdapter.getSelectedIBCodeList().size());

        long threads = volleyThreads();
        activity.findViewById(R.id.btnDelivered).performClick();
        waitForPacketCount(activity, 2);
        activity.findViewById(R.id.btnRto).performClick();
        waitForPacketCount(activity, 1);
        // The RTO load replaces the rows, so the test waits until the first row's status text
        // reads RTO.
        waitFor(() -> ((TextView) rows.getChildAt(0).findViewById(R.id.txtPacketStatus)).getText().toString()
                .equals("Packet Status: RTO"));
        assertEquals("each load goes on the app's one queue", threads, volleyThreads());
    }
}
