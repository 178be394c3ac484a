/*
 * Loads the stored contacts once into an ArrayAdapter and draws each as a name-and-number row. A
 * delete goes to both the table, by row id, and the adapter, so the shown list and the table stay
 * in step without a reload.
 */
package com.zenratia.incommingcalllock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenratia.incommingcalllock.model.contacts;

/**
 * Lists the locked contacts of contact.db, newest first; each row's delete button removes that
 * contact from the list and the database.
 */
public class ListContactActivity extends AppCompatActivity {
    ListView list_contact;
    SQLiteContacts dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_contact);
        dbHelper = new SQLiteContacts(this);
        list_contact = findViewById(R.id.list_contact);
        // The list from listContact is captured at creation; contacts added elsewhere appear only
        // when this screen is created again.
        list_contact.setAdapter(new ArrayAdapter<contacts>(this, R.layout.row_contact, dbHelper.listContact()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is rebound and its delete listener replaced, so it never keeps a
                // click handler for an earlier contact.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.row_contact, parent, false);
                final contacts contact = getItem(position);
                ((TextView) row.findViewById(R.id.txt_contact_name)).setText(contact.getName());
                ((TextView) row.findViewById(R.id.txt_contact_number)).setText(contact.getNumber());
                row.findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dbHelper.deleteContact(contact.getId());
                        // ArrayAdapter.remove drops the item and tells the ListView to redraw.
                        remove(contact);
                    }
                });
                return row;
            }
        });
    }
}
