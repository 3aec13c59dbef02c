/*
 * Shows a list of PacketInfo items in a RecyclerView, and swaps that list for an error panel when
 * ConnectionDetector reports no internet. The fragment stores itself in a static field in
 * onCreateView and onStart, so other code can reach it through getInstance and push data with
 * setAdapter or refreshAdapter. The refresh button asks the CaseListActivityTabView instance to
 * fetch packets, sets its tabStatus to 2, then toggles the panels. setAdapter needs onCreateView
 * to have run, because recyclerView is only assigned there.
 */
package sipl.imailroom.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.imailroom.R;

import java.util.List;

import sipl.imailroom.dataadapter.RecyclerDataAdapter;
import sipl.imailroom.helper.ConnectionDetector;
import sipl.imailroom.properties.PacketInfo;

public class DeliveredFragment extends Fragment{

    /**
     * Holds the instance that last reached onCreateView or onStart, and stays null until one of
     * them runs.
     */
    private static DeliveredFragment instance;
    RecyclerView recyclerView;
    RecyclerDataAdapter recyclerDataAdapter;
    LinearLayout llInternetError,llrecyclerview;
    Button btnRefresh;
    ConnectionDetector checkConnection;

    public static DeliveredFragment getInstance() {
        return instance;
    }

    @Override
    public void onStart() {
        super.onStart();
        instance=this;
        // checkConnection is built in onCreateView, which runs before onStart. This branch only
        // shows the error panel; only the refresh button shows the list again.
        if (!checkConnection.isConnectingToInternet()) {
            llInternetError.setVisibility(View.VISIBLE);
            llrecyclerview.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delivered_fragment_view, container, false);
        instance=this;
        btnRefresh = view.findViewById(R.id.btnRefresh);
        checkConnection = new ConnectionDetector(getActivity());
        llInternetError = view.findViewById(R.id.llInternetError);
        llrecyclerview = view.findViewById(R.id.llrecyclerview);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fetch is requested before the connection check, so it is issued even while
                // offline; only the panel toggle below depends on connectivity.
                CaseListActivityTabView.getInstance().tabStatus=2;
                CaseListActivityTabView.getInstance().getPacketFromLive(new String[]{"Intransit", null});
                if (!checkConnection.isConnectingToInternet()) {
                    llInternetError.setVisibility(View.VISIBLE);
                    llrecyclerview.setVisibility(View.GONE);
                    return;
                }
                else
                {
                    llInternetError.setVisibility(View.GONE);
                    llrecyclerview.setVisibility(View.VISIBLE);
                }

            }
        });



        recyclerView=view.findViewById(R.id.recyclerView);
        LinearLayoutManager ll=new LinearLayoutManager(getActivity());
        ll.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(ll);
        return view;
    }

    /**
     * Builds a new adapter over the given list on each call, replacing any earlier one.
     */
    public void setAdapter(List<PacketInfo> packetInfos) {
        recyclerDataAdapter=new RecyclerDataAdapter(getActivity(),packetInfos);
        recyclerView.setAdapter(recyclerDataAdapter);
        recyclerDataAdapter.notifyDataSetChanged();
    }

    /**
     * Requires an earlier setAdapter call, since recyclerDataAdapter is only assigned there; it
     * redraws whatever is now in the list passed to that call.
     */
    public void refreshAdapter() {
        recyclerDataAdapter.notifyDataSetChanged();
    }

}
