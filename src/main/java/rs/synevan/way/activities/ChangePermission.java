/*
 * Loads every stored PersonPermission, shows its phone in a multiple-choice list checked by its
 * type, and writes the new type back on each tap. The permissions list and the rows share indexes,
 * so a click position maps straight to the stored row.
 */
package rs.synevan.way.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import rs.synevan.way.room.Database;
import rs.synevan.way.room.PersonPermission;

/**
 * The stored permissions, a phone each: checked shares the location always, unchecked asks first.
 */
public class ChangePermission extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Kept in the order getAll returns, sorted by phone, which is also the order of the adapter's
     * phones.
     */
    List<PersonPermission> permissions;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = Database.getInstance(this).getPersonPermissionDao().getAll();
        List<String> phones = new ArrayList<>();
        for (PersonPermission permission : permissions) {
            phones.add(permission.phone);
        }
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, phones));
        for (int i = 0; i < permissions.size(); i++) {
            list.setItemChecked(i, permissions.get(i).type == PersonPermission.ALWAYS_SHARE);
        }
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PersonPermission permission = permissions.get(position);
        // The list toggles the row before calling onItemClick, so isItemChecked gives the new
        // state; the REPLACE insert then overwrites the row keyed by this phone.
        permission.type = list.isItemChecked(position) ? PersonPermission.ALWAYS_SHARE : PersonPermission.ASK;
        Database.getInstance(this).getPersonPermissionDao().insert(permission);
    }
}
