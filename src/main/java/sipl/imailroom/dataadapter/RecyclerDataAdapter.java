/*
 * Binds packet records to checkbox rows in a RecyclerView and tracks which rows are ticked. The
 * packet list sits in a static field, so the static helpers for selecting, toggling and counting
 * act on whichever list the most recently created adapter received. Each tick or bulk toggle
 * writes checkBoxState on the PacketInfo objects. countSelectedIBCode then pushes a "Selected n
 * out of m" label and the select-all state to the CaseListActivityTabView instance when one
 * exists.
 */
package sipl.imailroom.dataadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.imailroom.R;

import java.util.ArrayList;
import java.util.List;

import sipl.imailroom.base.CaseListActivityTabView;
import sipl.imailroom.properties.PacketInfo;

public class RecyclerDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Replaced by each constructor call and read by all the static methods; only getItemCount
     * checks it for null.
     */
    static List<PacketInfo> listPacket;

    public RecyclerDataAdapter(Context context, List<PacketInfo> listPacket) {
        this.listPacket = listPacket;
        this.context = context;
    }

    static class PacketViewHolder extends RecyclerView.ViewHolder {
        public TextView txtConsigneeName, txtBarCode, txtIDNo, txtAddress, txtPacketStatus, txtRunSheetDate;

        
        CheckBox checkBox;

        public PacketViewHolder(View view) {
            super(view);

            txtConsigneeName = view.findViewById(R.id.txtConsigneeName);
            txtBarCode = view.findViewById(R.id.txtBarCode);
            txtIDNo = view.findViewById(R.id.txtIDNo);
            txtAddress = view.findViewById(R.id.txtAddress);
            txtPacketStatus = view.findViewById(R.id.txtPacketStatus);
            txtRunSheetDate = view.findViewById(R.id.txtRunSheetDate);
            

            checkBox = view.findViewById(R.id.checkBox);
        }
    }

    /**
     * Builds new PacketInfo objects carrying only BarCode and IDNo for ticked rows, in list order,
     * and returns an empty list when none are ticked.
     */
    public static List<PacketInfo> getSelectedIBCodeList() {
        List<PacketInfo> selectedIBCodeList = new ArrayList<>();
        for (PacketInfo model : listPacket) {
            if (model.checkBoxState) {
                PacketInfo selectedCaseModel = new PacketInfo();
                selectedCaseModel.BarCode = model.BarCode;
                selectedCaseModel.IDNo = model.IDNo;
                selectedIBCodeList.add(selectedCaseModel);
            }
        }
        return selectedIBCodeList;
    }

    /**
     * Changes the flags without notifying the adapter, so visible checkboxes change only when rows
     * are rebound; countAgain adds that notify.
     */
    public static void setToggleCheckBoxes(boolean isChecked) {
        for (PacketInfo model : listPacket) {
            model.checkBoxState = isChecked;
        }
        countSelectedIBCode();

    }

    public static void countSelectedIBCode() {
        int iCount = 0;
        for (PacketInfo model : listPacket) {
            if (model.checkBoxState)
                iCount += 1;
        }
        if (CaseListActivityTabView.getInstance() != null) {
            // With 3 of 5 packets ticked, the label reads "Selected 3 out of 5".
            CaseListActivityTabView.getInstance().setSelectedIBCodeCount(
                    "Selected " + iCount + " out of " + listPacket.size());
        }

        // Ticks select-all only when every row is selected and the list is not empty; this method
        // never clears it, which the row click handler does on untick.
        if (iCount == listPacket.size() && iCount != 0 && CaseListActivityTabView.getInstance() != null) {
            if (!CaseListActivityTabView.getInstance().chkAll.isChecked()) {
                CaseListActivityTabView.getInstance().chkAll.setChecked(true);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.packets_template, parent, false);
        return new PacketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PacketViewHolder) {
            final PacketInfo model = listPacket.get(position);
            final PacketViewHolder listPcktHolder = (PacketViewHolder) holder;

      
            listPcktHolder.txtConsigneeName.setText("Consignee: " + model.ConsigneeName);
            listPcktHolder.txtBarCode.setText(  "BarCode: " + model.BarCode);
            listPcktHolder.txtIDNo.setText("IDNo: " + model.IDNo);
            // The IDNo text is set but its view is hidden.
            listPcktHolder.txtIDNo.setVisibility(View.GONE);
            listPcktHolder.txtAddress.setText("Address: " + model.ConsigneeAddress1);
            listPcktHolder.txtPacketStatus.setText("Packet Status: " + model.PktStatus);
            listPcktHolder.txtRunSheetDate.setText("Runsheet Date: " + model.RunSheetDate);
            
                                   
            // Checkboxes appear only on tab 1, or when no activity instance exists.
            if (CaseListActivityTabView.getInstance() == null ||
                    CaseListActivityTabView.getInstance().getSelectedTabID() == 1) {
                listPcktHolder.checkBox.setVisibility(View.VISIBLE);
                listPcktHolder.checkBox.setChecked(model.checkBoxState);
            } else {
                listPcktHolder.checkBox.setVisibility(View.GONE);
            }
            // The stored position and the tag let the shared listener find this row's packet; both
            // are refreshed on every bind because holders are reused.
            model.position = position;
            listPcktHolder.checkBox.setTag(model);
            listPcktHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox checkBox = (CheckBox) view;
                    PacketInfo caseListModel = (PacketInfo) checkBox.getTag();
                    // The CheckBox has already toggled itself before onClick runs, so isChecked
                    // gives the new state.
                    checkBox.setChecked(checkBox.isChecked());
                    caseListModel.checkBoxState = checkBox.isChecked();
                    listPacket.get(caseListModel.position)
                            .checkBoxState = checkBox.isChecked();
                    countSelectedIBCode();
                    // Unticking any row clears select-all after the count has been refreshed.
                    if (!checkBox.isChecked() && CaseListActivityTabView.getInstance() != null) {
                        if (CaseListActivityTabView.getInstance().chkAll.isChecked()) {
                            CaseListActivityTabView.getInstance().chkAll.setChecked(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return (listPacket == null) ? 0 : listPacket.size();
    }

    /**
     * Sets every flag like setToggleCheckBoxes, then notifies so that all rows rebind with the new
     * state.
     */
    public void countAgain(boolean isChecked) {
        for (PacketInfo model : listPacket)
            model.checkBoxState = isChecked;
        countSelectedIBCode();
        notifyDataSetChanged();
    }
}
