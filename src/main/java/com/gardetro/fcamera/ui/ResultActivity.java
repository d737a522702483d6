/*
 * Lists the devices found by WifiScanner in a RecyclerView, one row per WifiDevice showing its
 * type's icon and label and its ssid. onCreate hands the scanner's devices list to the adapter and
 * then refreshes it, so the rows are drawn from that list.
 */
package com.gardetro.fcamera.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardetro.fcamera.R;
import com.gardetro.fcamera.data.WifiDevice;
import com.gardetro.fcamera.dialog.WifiScanner;
import com.gardetro.fcamera.ui.widget.ItemViewHolder;

import java.util.List;

public class ResultActivity extends BaseActivity {

    private RecyclerView resultList;
    private ResultAdapter resultAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        showBackButton();
        setTitleText(R.string.detect_result);

        resultList = findViewById(R.id.result);
        resultAdapter = new ResultAdapter();
        resultList.setAdapter(resultAdapter);
        // The field refers to the scanner's own list rather than a copy; since it is assigned
        // after setAdapter, notifyDataSetChanged is needed for the rows to appear.
        resultAdapter.results = WifiScanner.getInstance().devices;
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so it can use the activity's layout inflater when creating rows.
     */
    final class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<WifiDevice> results;

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_result, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The child views are looked up in the row again on every bind.
            ImageView icon = holder.itemView.findViewById(R.id.icon);
            TextView ip = holder.itemView.findViewById(R.id.ip);
            TextView name = holder.itemView.findViewById(R.id.name);

            WifiDevice device = results.get(position);
            icon.setImageResource(device.type.iconRes);
            name.setText(device.type.labelRes);
            // The row's ip view shows the device's ssid.
            ip.setText(device.ssid);
        }

        @Override
        public final int getItemCount() {
            // A null list, as before onCreate assigns one, yields zero rows.
            if (results == null) {
                return 0;
            }
            return results.size();
        }
    }
}
