/*
 * Builds a twelve-key PIN pad for a GridView and turns taps into Handler messages. reset() fills
 * keys with one map per cell, with the label under "num". getView reads labels by position and
 * onItemClick reports taps by the same positions, so keys must not change between drawing a grid
 * and a tap on it. The constructor calls reset() once. Calling it again reshuffles the digits, and
 * the grid then has to redraw to match.
 */
package com.galdara.inputpasswdlib.shrink;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The digit grid: ten digits in shuffled order, "清空" (clear) at position 9 and "删除" (backspace)
 * at 11. A click sends message 1 with the position, 2 for backspace or 3 for clear.
 */
public class KeyBoardAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private static final int POS_CLEAR = 9;
    private static final int POS_BACKSPACE = 11;

    /**
     * After reset() it holds twelve entries: indices 0–8 and 10 are digits, and 9 and 11 are the
     * two commands.
     */
    public List<Map<String, String>> keys = new ArrayList<>();
    private final Context context;
    private final Handler handler;

    public KeyBoardAdapter(Context context, Handler handler, GridView gridView) {
        this.context = context;
        this.handler = handler;
        reset();
    }

    /** Lays the digits out afresh in a new order. */
    public void reset() {
        List<String> digits = new ArrayList<>();
        for (int i = 0; i <= 9; i++) {
            digits.add(String.valueOf(i));
        }
        // The digits are shuffled before the commands go in, so the commands always land in fixed
        // cells. add(9, …) pushes the tenth digit to index 10, and add(11, …) then appends to the
        // eleven-item list.
        Collections.shuffle(digits);
        digits.add(POS_CLEAR, "清空");
        digits.add(POS_BACKSPACE, "删除");
        keys.clear();
        for (String num : digits) {
            Map<String, String> key = new HashMap<>();
            key.put("num", num);
            keys.add(key);
        }
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused when the grid offers one, but its size and text are set
        // every time because it may have shown another key.
        TextView key = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // The row height is 56 dp converted to pixels, for example 112 px at density 2.0.
        key.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (56 * context.getResources().getDisplayMetrics().density)));
        key.setGravity(Gravity.CENTER);
        key.setTextSize(22);
        key.setText(keys.get(position).get("num"));
        return key;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == POS_CLEAR) {
            handler.sendEmptyMessage(3);
        } else if (position == POS_BACKSPACE) {
            handler.sendEmptyMessage(2);
        } else {
            // Only the cell position travels, boxed in obj, so the receiver has to read the digit
            // from keys at that position.
            handler.obtainMessage(1, position).sendToTarget();
        }
    }
}
