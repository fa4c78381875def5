/*
 * Runs the complaint desk. On start, GetCompliantsTask fetches the user's complaints into
 * compliantsList; ComplaintsAdapter renders that list, and a row click opens a detail dialog. The
 * submit button validates the two fields into cSubj and cDesc, then SubmitComplaint posts them. On
 * a reply containing success, it clears the form and runs GetCompliantsTask again. Both tasks
 * strip the web-service XML wrapper from the reply. A failed or unparsable reply ends as an empty
 * list or an error alert.
 */
package com.ixbetec.studeasetest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbetec.studeasetest.model.Compliant;
import com.ixbetec.studeasetest.model.Compliants;
import com.ixbetec.studeasetest.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The complaint desk: posts a complaint and lists the complaints already made with their status. */
public class ConcernFeedbackActivity extends BasicActivity {
    EditText etSubject, etDescription;
    TextView tvNoComplaints;
    ListView lvAllComplaints;
    /**
     * Trimmed copies of the form fields, set by the click just before SubmitComplaint runs. The
     * background task reads these fields rather than the views.
     */
    String cSubj = "", cDesc = "";
    private ComplaintsAdapter complaintsAdapter;
    /**
     * Shared by the adapter, the row click and GetCompliantsTask. It is replaced only in
     * onPostExecute, on the UI thread, before the adapter is notified.
     */
    private List<Compliant> compliantsList = new ArrayList<Compliant>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStitle("Complaint Desk");
        etSubject = (EditText) findViewById(R.id.etSubject);
        etDescription = (EditText) findViewById(R.id.etDescription);
        tvNoComplaints = (TextView) findViewById(R.id.tvNoComplaints);
        lvAllComplaints = (ListView) findViewById(R.id.lvAllComplaints);
        complaintsAdapter = new ComplaintsAdapter(ctx);
        lvAllComplaints.setAdapter(complaintsAdapter);
        lvAllComplaints.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes compliantsList directly, because getItem returns only the
                // position.
                Compliant c = compliantsList.get(position);
                ClsGlb.showCustomeDialog(ctx, c.getCompliantOn(), c.getSubject(), c.getDescription(), c.getCompliantStatus());
            }
        });
        ((Button) findViewById(R.id.b1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cSubj = etSubject.getText().toString().trim();
                cDesc = etDescription.getText().toString().trim();
                // The subject is checked before the description, so when both are empty only the
                // subject prompt shows.
                if (cSubj.isEmpty()) {
                    Toast.makeText(ctx, "Please enter Subject", Toast.LENGTH_LONG).show();
                } else if (cDesc.isEmpty()) {
                    Toast.makeText(ctx, "Please enter Description", Toast.LENGTH_LONG).show();
                } else {
                    new SubmitComplaint().execute();
                }
            }
        });
        // Loads the existing complaints as soon as the screen opens, without a progress dialog.
        new GetCompliantsTask().execute();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.cncrn_fdbk;
    }

    class ComplaintsAdapter extends BaseAdapter {
        LayoutInflater li;

        ComplaintsAdapter(Context c) {
            li = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return compliantsList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = li.inflate(R.layout.layout_stutus_item_list, null);
            Compliant complain = compliantsList.get(position);
            ((TextView) convertView.findViewById(R.id.tvCompliantOn)).setText("Complaint on: " + complain.getCompliantOn());
            ((TextView) convertView.findViewById(R.id.tvDepartmentName)).setText("Department Name: " + complain.getDepartmentName());
            ((TextView) convertView.findViewById(R.id.tvDescription)).setText("Description: " + complain.getDescription());
            ((TextView) convertView.findViewById(R.id.tvCompliantStatus)).setText("Status: " + complain.getCompliantStatus());
            ((TextView) convertView.findViewById(R.id.tvRemarks)).setText("Comments: " + complain.getRemarks());
            ((TextView) convertView.findViewById(R.id.tvClosedDate)).setText("Closed: " + complain.getClosedDate());
            return convertView;
        }
    }

    public class GetCompliantsTask extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("studentId", ClsGlb.loadPref(ctx, "username"));
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?", params);
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Keeps only the text inside the string element. indexOf finds tempuri.org in the
                // opening tag, and +14 skips its 11 characters plus the 3 characters /"> that
                // close the tag. If the closing marker is missing, indexOf gives -1, substring
                // throws, and the raw reply is kept. The replace calls then lower-case the first
                // letter of four keys before Gson reads them.
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"))
                        .replace("Description", "description").replace("ClosedDate", "closedDate")
                        .replace("Remarks", "remarks").replace("CompliantOn", "compliantOn");
            } catch (Exception e) {
            }
            try {
                // The list is cleared before parsing, so a failed call or bad JSON (caught below)
                // leaves it empty and brings up the no-complaints message.
                compliantsList.clear();
                compliantsList.addAll(new Gson().fromJson(result, Compliants.class).getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Exactly one of the empty message and the list is visible at a time.
            tvNoComplaints.setVisibility(compliantsList.isEmpty() ? View.VISIBLE : View.GONE);
            lvAllComplaints.setVisibility(compliantsList.isEmpty() ? View.GONE : View.VISIBLE);
            complaintsAdapter.notifyDataSetChanged();
        }
    }

    public class SubmitComplaint extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        /**
         * Shows a progress dialog while posting; onPostExecute dismisses it before anything else.
         */
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("studentId", ClsGlb.loadPref(ctx, "username"));
            params.put("UserTypeId", ClsGlb.loadPref(ctx, "userType"));
            params.put("CompliantSubject", cSubj);
            params.put("CompliantDescription", cDesc);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSCompliantDeskPL.asmx/WSComliant?", params);
        }

        public void onPostExecute(String result) {
            pd.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }
            // Any reply containing success, in any letter case, counts as success. The empty reply
            // of a failed call, where substring throws and the empty text is kept, falls to the
            // error alert.
            if (result.toLowerCase().contains("success")) {
                ClsGlb.showAlert(ctx, "Success!", "Feedback posted successfully.");
                etSubject.setText("");
                etDescription.setText("");
                // Reloads the list so the new complaint appears. The cleared fields leave the form
                // ready for another entry.
                new GetCompliantsTask().execute();
            } else {
                ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong.");
            }
        }
    }
}
