package setedit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by4a.setedit.more.R;

public class SettingRowViews {


    /**
     * Both fields are shown in double quotes, but a null value as a bare null. readName and
     * readValue strip one character from each end, so the three methods must change together.
     */
    public static void bindRow(View view, String name, String value) {
        ((TextView) view.findViewById(R.id.txtName)).setText("\"" + name + "\"");
        ((TextView) view.findViewById(R.id.txtValue)).setText(value == null ? "null" : "\"" + value + "\"");
    }

    public static String readName(View view){
        String s = ((TextView) view.findViewById(R.id.txtName)).getText().toString();
        // Assumes the text came from bindRow; text shorter than two characters throws. A bare
        // null value reads back as null, a quoted one as the string null.
        return s.substring(1,s.length()-1);
    }

    public static String readValue(View view){
        String s = ((TextView) view.findViewById(R.id.txtValue)).getText().toString();
        return s.equals("null") ? null : s.substring(1,s.length()-1);
    }

    public static View inflateRow(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false);
    }
}
