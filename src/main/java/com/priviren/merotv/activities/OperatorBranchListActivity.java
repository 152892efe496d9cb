/*
 * Lists the operators passed in the intent and lets the user call one. onCreate sets up the
 * toolbar and the recycler, takes the operator list from the "cable_operator_list" extra, and then
 * attaches an OperatorAdapter, which reports call taps to onCall. onCall splits the contact string
 * into numbers, and dialNumbers opens the dialer, first asking which number to use when there is
 * more than one.
 */
package com.priviren.merotv.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import com.priviren.merotv.R;
import com.priviren.merotv.adapters.OperatorAdapter;
import com.priviren.merotv.adapters.OutletAdapter;
import com.priviren.merotv.models.Operator;

import java.util.ArrayList;
import java.util.List;

public class OperatorBranchListActivity extends AppCompatActivity implements OutletAdapter.CallListener, OutletAdapter.ItemClickListener
{
    private RecyclerView operatorList;
    private List<Operator> operators;

    private void dialNumbers(final String[] numbers) {
        // ACTION_DIAL opens the dialer with the number filled in
        final Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        // Several numbers get a pick-list dialog, while a single number goes straight to the
        // dialer chooser.
        if(numbers.length>1)
        {
            new AlertDialog.Builder(this,R.style.ThemeDialog).setTitle("Call via...").
                    setAdapter(new ArrayAdapter(this, R.layout.simple_list_item,numbers),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The index reported by the dialog's list is checked against
                                    // the array before it is used.
                                    if(which<numbers.length) {
                                        dialIntent.setData(Uri.parse("tel:" + numbers[which]));
                                        startActivity(Intent.createChooser(dialIntent,"Call via.."));
                                    }
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
        else {
            // This branch is reached with exactly one entry, since an empty contact splits into
            // one empty string and not zero entries.
            dialIntent.setData(Uri.parse("tel:" + numbers[0]));
            startActivity(Intent.createChooser(dialIntent, "Call via.."));
        }
    }

    private void setupAdapter(){
        // The activity serves as both the item listener passed to the constructor and the call
        // listener.
        OperatorAdapter adapter=new OperatorAdapter(this,operators,this);
        adapter.setCallListener(this);
        operatorList.setAdapter(adapter);
    }

    private void setupRecycler(){
        operatorList= (RecyclerView) findViewById(R.id.rv_operators);
        operatorList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setupToolbar() {
        //setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar appBar = getSupportActionBar();
        if (appBar != null) {
            appBar.setDisplayHomeAsUpEnabled(true);
            appBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Row taps do nothing on this screen; only call taps from the adapter lead anywhere.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onCall(String contact) {
        // For example, "01-111, 98-222" becomes "01-111" and "98-222" after trimming, which then
        // leads to the pick-list.
        String[] contactNumbers=contact.split(",");
        for(int i=0;i<contactNumbers.length;i++){
            contactNumbers[i]=contactNumbers[i].trim();
        }
        dialNumbers(contactNumbers);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_list);

        setupToolbar();
        // This must run before setupAdapter, which sets the adapter on the recycler created here.
        setupRecycler();

        operators=new ArrayList<>();
        if(getIntent()!=null){
            // This replaces the empty default list with the list stored under this key.
            operators=getIntent().getParcelableArrayListExtra("cable_operator_list");
        }
        setupAdapter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
