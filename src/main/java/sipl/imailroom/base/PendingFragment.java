/*
 * Fragment that lists PacketInfo items in a RecyclerView and lets outside code fill that list.
 * Outside code reaches it through a static reference to the latest instance, which onCreateView
 * and onStart set. setAdapter must run before refreshAdapter, toggleCheckBoxes or counter, because
 * those methods all use the adapter it creates. The refresh button asks CaseListActivityTabView to
 * reload with code "OFD", then swaps between the offline panel and the list.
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

public class PendingFragment extends Fragment {
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    RecyclerDataAdapter recyclerDataAdapter;
    private static PendingFragment instance;
    LinearLayout llInternetError, llrecyclerview;
    Button btnRefresh;
    ConnectionDetector checkConnection;

    public static PendingFragment getInstance() {
        return instance;
    }


    @Override
    public void onStart() {
        super.onStart();
        instance = this;
        // Only shows the offline panel; hiding it again when a connection returns is left to the
        // refresh button.
        if (!checkConnection.isConnectingToInternet()) {
            llInternetError.setVisibility(View.VISIBLE);
            llrecyclerview.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.pending_fragment_view, container, false);
        instance = this;

        llInternetError = myView.findViewById(R.id.llInternetError);
        llrecyclerview = myView.findViewById(R.id.llrecyclerview);
        checkConnection = new ConnectionDetector(getActivity());
        btnRefresh = myView.findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks tab 1 on the host before asking it to reload with code "OFD" and a null
                // second value.
                CaseListActivityTabView.getInstance().tabStatus = 1;
                CaseListActivityTabView.getInstance().getPacketFromLive(new String[]{"OFD",null});
                // The reload is requested whatever the connection state; the panels are switched
                // afterwards from a fresh connectivity check.
                if (!checkConnection.isConnectingToInternet()) {
                    llInternetError.setVisibility(View.VISIBLE);
                    llrecyclerview.setVisibility(View.GONE);
                } else {
                    llInternetError.setVisibility(View.GONE);
                    llrecyclerview.setVisibility(View.VISIBLE);
                }
            }
        });

        recyclerView = myView.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        return myView;
    }

    public void setAdapter(List<PacketInfo> data) {
        // Each call builds a new adapter over the given list, replacing any previous adapter and
        // whatever selection state it held.
        recyclerDataAdapter = new RecyclerDataAdapter(getActivity(), data);
        recyclerView.setAdapter(recyclerDataAdapter);
        recyclerDataAdapter.notifyDataSetChanged();
    }

    public void refreshAdapter() {
        recyclerDataAdapter.notifyDataSetChanged();
    }

    public void toggleCheckBoxes(boolean isChecked) {
        // setToggleCheckBoxes is a static call, not bound to this fragment's adapter instance;
        // this adapter is redrawn right after it.
        RecyclerDataAdapter.setToggleCheckBoxes(isChecked);
        recyclerDataAdapter.notifyDataSetChanged();
    }

    public void counter(boolean isChecked) {
        // Delegates to the current adapter, so it needs setAdapter to have run first.
        recyclerDataAdapter.countAgain(isChecked);
    }
}
