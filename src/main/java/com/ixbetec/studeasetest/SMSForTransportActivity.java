/*
 * Walks the user through a chain of dependent spinners (academic year, then campus, route and
 * message template) and then posts an SMS built from the chosen ids and the edited message text.
 * Each step runs an AsyncTask that posts a form, cuts the payload out of the reply, rebuilds one
 * of the shared ClsGlb lists and calls a nextMeth method. That method fills the next spinner and
 * installs a listener that starts the following task. Spinner positions index straight into those
 * shared lists, so the lists and the spinners' string lists must keep the same order.
 */
package com.ixbetec.studeasetest;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ixbetec.studeasetest.components.MyGridView;
import com.ixbetec.studeasetest.model.Compliant;
import com.ixbetec.studeasetest.model.Compliants;
import com.ixbetec.studeasetest.model.Data;
import com.ixbetec.studeasetest.model.Response;
import com.ixbetec.studeasetest.util.AppConstants;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the click handlers, spinner listeners and tasks. Spinner
 * listeners set the selected ids, and later the tasks' doInBackground methods and the send
 * button's checks read them.
 */
public class SMSForTransportActivity extends BasicActivity {
    Button rightb, leftb, Nb1, b1;
    LinearLayout ll1, ll2;
    LinearLayout lvAllStatuses;

    EditText Net1, et1, et2, et3, et4;
    RelativeLayout Nrel;
    RelativeLayout rel;
    TextView tv1, tv2, tv3, tv4, tv0, dHead;
    Spinner spin1, spin2, spin3, spin4, spin5, spin6;
    ArrayList<String> arrayList1, arrayList2, arrayList3, arrayList4, arrayList5, arrayList6;
    Context ctx;
    /**
     * campus holds the selected campus name, which several requests send. UserTypeId and UserType
     * are read from ClsGlb.eUserType when the user-type spinner changes.
     */
    String campus = "", UserTypeId = "", UserType = "", cSubj = "", cDesc = "", cmpNo = "";
    /**
     * Tab mode is 0 for the left tab and 1 for the right. It starts at 0, so the first
     * GetServerDate reply goes on to load academic years.
     */
    int user = 0;
    SegmentedGroup lay;
    /**
     * campusId, academicyearid, RouteId and TemplateId stay null until their spinner is picked.
     * nextMeth7's send handler checks them for null in a fixed order before anything is sent.
     */
    private String campusId;
    private String messageText;
    private String newPassword;
    private String confirmPassword;
    private String academicyearid;
    private String academicyearName;
    private String classId;
    private String SectionId;
    private String RouteId;
    private String TemplateId;
    private String Section;
    private String Route;
    private String TemplateName;
    private String Classids;
    private String Sectionids;
    private String classStd;
    /**
     * Holds the body of the chosen template, copied from its eMessageTemplate entry. nextMeth7
     * puts it into et3 as the editable starting text.
     */
    private String SMSMessage;

    private EditText et21;

    private EditText et22;

    private EditText et23;

    private MyGridView gridViewClass;

    private MyGridView gridViewGroup;

    /**
     * ComplaintsAdapter reads this field on every call. That lets GetCompliantsTask swap in a new
     * list and still have the adapter see it after notifyDataSetChanged.
     */
    private List<Compliant> compliantsList;

    private ComplaintsAdapter complaintsAdapter;

    private List<Data> campusList;

    TextView tvNoComplaints;

    /**
     * Holds the Gson result passed to each new ClassAdapter. The adapter itself takes its rows
     * from ClsGlb.eClasses.
     */
    private List<Data> classDataList;

    /**
     * Holds the Gson result passed to each new GroupAdapter. The adapter itself takes its rows
     * from ClsGlb.eSections.
     */
    private List<Data> groupDataList;

    private LinearLayout llClass;

    private LinearLayout linearLayout;

    private LinearLayout llGroup;

    ListView lvAllComplaints;

    private String TAG = "Testing";

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sms_for_parent_section_wise;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every lookup and listener below sits in one try block. If any step throws, the rest of
        // setup is skipped and only the stack trace is printed.
        try {
            // Crashlytics is started first, before any of the view lookups that could throw.
            Fabric.with(this, new Crashlytics());
            ctx = this;
            lay = (SegmentedGroup) findViewById(R.id.lay);
            rel = (RelativeLayout) findViewById(R.id.rel);
            linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

            b1 = (Button) findViewById(R.id.b1);
            tv0 = (TextView) findViewById(R.id.tv0);
            tvNoComplaints = (TextView) findViewById(R.id.tvNoComplaints);
            // leftb and rightb are the two tab buttons, declared as Button and cast to
            // RadioButton. Their click handlers switch the user mode and which panel shows.
            leftb = (RadioButton) findViewById(R.id.leftb);
            rightb = (RadioButton) findViewById(R.id.rightb);
            dHead = (TextView) findViewById(R.id.dHead);

            et1 = (EditText) findViewById(R.id.et1);
            et2 = (EditText) findViewById(R.id.et2);
            et3 = (EditText) findViewById(R.id.et3);
            et4 = (EditText) findViewById(R.id.et4);
            // et1, et2 and et4 are hidden. et3 carries the message text: nextMeth7 fills it and
            // the send button reads it.
            et1.setVisibility(View.GONE);
            et2.setVisibility(View.GONE);
            et4.setVisibility(View.GONE);
            et21 = (EditText) findViewById(R.id.et21);
            et22 = (EditText) findViewById(R.id.et22);
            et23 = (EditText) findViewById(R.id.et23);

            spin1 = (Spinner) findViewById(R.id.spin1);
            spin2 = (Spinner) findViewById(R.id.spin2);
            spin3 = (Spinner) findViewById(R.id.spin3);
            spin4 = (Spinner) findViewById(R.id.spin4);
            spin5 = (Spinner) findViewById(R.id.spin5);
            spin6 = (Spinner) findViewById(R.id.spin6);

            ll1 = (LinearLayout) findViewById(R.id.ll1);
            ll2 = (LinearLayout) findViewById(R.id.ll2);
            lvAllStatuses = (LinearLayout) findViewById(R.id.lvAllStatuses);
            llClass = (LinearLayout) findViewById(R.id.llClass);
            llGroup = (LinearLayout) findViewById(R.id.llGroup);
            lvAllComplaints = (ListView) findViewById(R.id.lvAllComplaints);

            lvAllComplaints = (ListView) findViewById(R.id.lvAllComplaints);
            gridViewClass = findViewById(R.id.grid_view_class);
            gridViewGroup = findViewById(R.id.grid_view_group);

            llClass.setVisibility(View.GONE);
            llGroup.setVisibility(View.GONE);

            // The list must exist before the adapter is attached, because getCount reads
            // compliantsList.size().
            compliantsList = new ArrayList<>();
            complaintsAdapter = new ComplaintsAdapter(ctx);
            lvAllComplaints.setAdapter(complaintsAdapter);

            setStitle(getString(R.string.sms_for_transport));
            // The date request starts the whole chain. Its reply loads academic years, which lead
            // on to campuses, routes and templates.
            new GetServerDate().execute();
            leftb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The left tab is mode 0. GetServerDate checks this value before it loads academic
                    // years.
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    lvAllStatuses.setVisibility(View.GONE);
                    user = 0;
                    setStitle("Username/Password Report");
                    ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
                }
            });
            rightb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the reset form and the status list, and looks up those views only now.
                    // Each click builds a new Nb1 listener that replaces the previous one.
                    ll2.setVisibility(View.VISIBLE);
                    ll1.setVisibility(View.GONE);
                    lvAllStatuses.setVisibility(View.VISIBLE);
                    user = 1;
                    setStitle("Reset Password");
                    ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
                    tv1 = (TextView) findViewById(R.id.tvSchoolName);
                    tv2 = (TextView) findViewById(R.id.tv2);
                    tv3 = (TextView) findViewById(R.id.tv3);
                    tv4 = (TextView) findViewById(R.id.tv4);
                    Net1 = (EditText) findViewById(R.id.Net1);
                    Nrel = (RelativeLayout) findViewById(R.id.Nrel);

                    Nb1 = (Button) findViewById(R.id.Nb1);

                    Nb1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageText = et21.getText().toString();
                            newPassword = et22.getText().toString();
                            confirmPassword = et23.getText().toString();

                            // Checks run in order: the username must be non-empty, then the two
                            // password fields must match exactly. Two empty password fields count
                            // as matching.
                            if (messageText.length() == 0) {
                                ClsGlb.showAlert(ctx, "Sorry", "Username required.");
                            } else if (!newPassword.equals(confirmPassword)) {
                                ClsGlb.showAlert(ctx, "Sorry", "Password does not match.");
                            } else {
                                new AdminResetPasswordTask(ctx).execute(messageText, newPassword, confirmPassword);
                            }
                        }
                    });
                }
            });

            // The segment tint is set last, so it is skipped if any earlier step in the try block
            // throws.
            lay.setTintColor(Color.parseColor("#435D88"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the campus spinner from ClsGlb.eCampuses. GetCampusesTask has just rebuilt that list
     * with a "Campus" placeholder at index 0.
     */
    public void nextMeth2() {
        spin2 = (Spinner) findViewById(R.id.spin2);
        spin2.setVisibility(View.VISIBLE);
        arrayList2 = new ArrayList<>();
        arrayList2.add("Campus");
        // init2 replaces arrayList2 with a fresh one-item list and attaches an adapter, so the
        // "Campus" entry added just above is dropped. The list is then cleared and refilled below.
        init2();

        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        b1.setVisibility(View.GONE);

        arrayList2.clear();
        // After this loop, spinner position i matches ClsGlb.eCampuses index i. The listener
        // relies on this when it reads the name and id back by position.
        for (int i = 0; i < ClsGlb.eCampuses.size(); i++) {
            arrayList2.add("" + ClsGlb.eCampuses.get(i).get("campusName"));
        }
        adapterMeth2();

        spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Both checks skip the placeholder, whose text is "Campus" and which sits at
                // position 0. Picking a real campus hides every later step before the route
                // request runs, so changing the campus restarts the chain from routes.
                if (!spin2.getSelectedItem().toString().trim().equals("Campus") && i != 0) {
                    rel.setVisibility(View.GONE);
                    spin2.setVisibility(View.VISIBLE);
                    spin3.setVisibility(View.GONE);
                    spin4.setVisibility(View.GONE);
                    spin5.setVisibility(View.GONE);
                    spin6.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    campus = ClsGlb.eCampuses.get(spin2.getSelectedItemPosition()).get("campusName");
                    campusId = ClsGlb.eCampuses.get(spin2.getSelectedItemPosition()).get("campusId");
                    Log.i(TAG, "onItemSelected: " + campus + campusId);
                    new GetRouteDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Each initN method shows its spinner with a single placeholder entry and attaches an adapter.
     * The nextMeth methods call them and then replace the list contents.
     */
    public void init6() {
        spin6 = (Spinner) findViewById(R.id.spin6);
        spin6.setVisibility(View.VISIBLE);
        arrayList6 = new ArrayList<>();
        arrayList6.add("Template");
        adapterMeth6();
    }

    public void init2() {
        spin2 = (Spinner) findViewById(R.id.spin2);
        spin2.setVisibility(View.VISIBLE);
        arrayList2 = new ArrayList<>();
        arrayList2.add("User Type");
        adapterMeth2();
    }

    public void init1() {
        spin1 = (Spinner) findViewById(R.id.spin1);
        spin1.setVisibility(View.VISIBLE);
        arrayList1 = new ArrayList<>();
        arrayList1.add("Academic Year");
        adapterMeth1();
    }

    public void init3() {
        spin3 = (Spinner) findViewById(R.id.spin3);
        spin3.setVisibility(View.VISIBLE);
        arrayList3 = new ArrayList<>();
        arrayList3.add("Routes");
        adapterMeth3();
    }

    public void init4() {
        spin4 = (Spinner) findViewById(R.id.spin4);
        spin4.setVisibility(View.VISIBLE);
        arrayList4 = new ArrayList<>();
        arrayList4.add("Class");
        adapterMeth4();
    }

    public void init5() {
        spin5 = (Spinner) findViewById(R.id.spin5);
        spin5.setVisibility(View.VISIBLE);
        arrayList5 = new ArrayList<>();
        arrayList5.add("Section");
        adapterMeth5();
    }

    /**
     * Wires the user-type spinner, whose entries come from ClsGlb.eUserType. It first resets the
     * template spinner to its placeholder through init6.
     */
    public void nextMeth23() {
        init6();
        spin2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On touch release, the current selection's id and name are read and arrayList2 is
                // rebuilt from ClsGlb.eUserType. An empty list or an out-of-range position lands
                // in the catch, which shows the toast. Returning false leaves the event
                // unconsumed, so the spinner still handles the touch.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        UserTypeId = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserTypeId");
                        UserType = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserType");
                        arrayList2.clear();
                        for (int j = 0; j < ClsGlb.eUserType.size(); j++) {
                            arrayList2.add("" + ClsGlb.eUserType.get(j).get("UserType"));
                        }
                        adapterMeth6();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ctx, "No UserTypes Available for this selection", Toast.LENGTH_LONG).show();
                    }
                }

                return false;
            }
        });

        spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // PARENT or STUDENT, in any case, goes on to academic years. Any other type clears
                // class, section, route, year and message and jumps straight to the message step.
                // Those fields become empty strings, not null, so they pass the null checks in
                // nextMeth7's send handler.
                if (!spin2.getSelectedItem().toString().trim().equals("User Type")) {
                    try {
                        UserTypeId = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserTypeId");
                        UserType = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserType");

                        if (UserType.equalsIgnoreCase("PARENT") || UserType.equalsIgnoreCase("STUDENT")) {
                            new GetAcademicYearsTask().execute();
                            rel.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            b1.setVisibility(View.GONE);
                        } else {
                            spin3.setVisibility(View.GONE);
                            spin4.setVisibility(View.GONE);
                            spin5.setVisibility(View.GONE);
                            spin6.setVisibility(View.GONE);
                            classId = "";
                            SectionId = "";
                            RouteId = "";
                            academicyearid = "";
                            messageText = "";
                            nextMeth7();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //spin1
    public void nextMeth1() {
        // Fills the academic-year spinner from ClsGlb.eAcademicYears. That list gets no
        // placeholder, so position 0 is a real year and the text check below only filters the
        // entry that init1 adds.
        spin1 = (Spinner) findViewById(R.id.spin1);
        spin1.setVisibility(View.VISIBLE);
        arrayList1 = new ArrayList<>();
        arrayList1.add("Academic Year");
        init1();

        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        b1.setVisibility(View.GONE);

        arrayList1.clear();
        for (int i = 0; i < ClsGlb.eAcademicYears.size(); i++) {
            arrayList1.add("" + ClsGlb.eAcademicYears.get(i).get("AcademicyearName"));
        }
        adapterMeth1();
        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A chosen year hides the later steps and requests campuses. The year id stored
                // here is what SendSMSTask later sends as Academicyearid.
                if (!spin1.getSelectedItem().toString().trim().equals("Academic Year")) {
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    academicyearName = ClsGlb.eAcademicYears.get(spin1.getSelectedItemPosition()).get("AcademicyearName");
                    academicyearid = ClsGlb.eAcademicYears.get(spin1.getSelectedItemPosition()).get("Academicyearid");
                    new GetCampusesTask().execute();
                    spin3.setVisibility(View.GONE);
                    spin4.setVisibility(View.GONE);
                    spin5.setVisibility(View.GONE);
                    spin6.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);
                    rel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //spinner3
    public void nextMeth3() {
        // Fills the route spinner from ClsGlb.eRouteDetails. GetRouteDetailsTask prefixes that
        // list with a "Route" placeholder whose id is "0".
        spin3 = (Spinner) findViewById(R.id.spin3);
        spin3.setVisibility(View.VISIBLE);
        arrayList3 = new ArrayList<>();
        arrayList3.add("Route");
        init3();

        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        b1.setVisibility(View.GONE);

        // The "Route" and "Routes" entries added above are discarded here, so only the server rows
        // and their placeholder remain.
        arrayList3.clear();
        for (int i = 0; i < ClsGlb.eRouteDetails.size(); i++) {
            arrayList3.add("" + ClsGlb.eRouteDetails.get(i).get("Route"));
        }
        adapterMeth3();
        spin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The i != 0 test skips the placeholder even if a real route were also named
                // "Route". Choosing a route requests templates for the campus; the route id is not
                // part of that request.
                if (!spin3.getSelectedItem().toString().trim().equals("Route") && i != 0) {
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    Route = ClsGlb.eRouteDetails.get(spin3.getSelectedItemPosition()).get("Route");
                    RouteId = ClsGlb.eRouteDetails.get(spin3.getSelectedItemPosition()).get("RouteId");
                    Log.i(TAG, "onItemSelected: " + Route + RouteId);
                    new GetMessageTemplateTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //spinner4
    public void nextMeth4() {
        // Fills the class spinner from ClsGlb.eClasses. A chosen class sets classStd and classId
        // and then requests that class's sections.
        spin4 = (Spinner) findViewById(R.id.spin4);
        spin4.setVisibility(View.VISIBLE);
        arrayList4 = new ArrayList<>();
        arrayList4.add("Class");
        init4();

        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        b1.setVisibility(View.GONE);

        arrayList4.clear();
        for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
            arrayList4.add("" + ClsGlb.eClasses.get(i).get("Class"));
        }
        adapterMeth4();
        spin4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!spin4.getSelectedItem().toString().trim().equals("Class")) {
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    classStd = ClsGlb.eClasses.get(spin4.getSelectedItemPosition()).get("Class");
                    classId = ClsGlb.eClasses.get(spin4.getSelectedItemPosition()).get("ClassId");
                    new GetSectionDetailsTask().execute();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    //spinner5
    public void nextMeth5() {
        // Fills the section spinner. Picking a section first shows the template spinner from the
        // current ClsGlb.eMessageTemplate, then reloads templates; that reply calls nextMeth6
        // again.
        spin5 = (Spinner) findViewById(R.id.spin5);
        spin5.setVisibility(View.VISIBLE);
        arrayList5 = new ArrayList<>();
        arrayList5.add("Section");
        init5();

        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        b1.setVisibility(View.GONE);
        arrayList5.clear();
        for (int i = 0; i < ClsGlb.eSections.size(); i++) {
            arrayList5.add("" + ClsGlb.eSections.get(i).get("Section"));
        }
        adapterMeth5();
        spin5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!spin5.getSelectedItem().toString().trim().equals("Section")) {
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    Section = ClsGlb.eSections.get(spin5.getSelectedItemPosition()).get("Section");
                    SectionId = ClsGlb.eSections.get(spin5.getSelectedItemPosition()).get("SectionId");
                    nextMeth6();
                    new GetMessageTemplateTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //spinner6
    public void nextMeth6() {
        // Shows the template step. It hides both grids and the class and section spinners, then
        // fills spin6 from ClsGlb.eMessageTemplate so that spinner position and list index line
        // up.
        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        spin6 = (Spinner) findViewById(R.id.spin6);
        spin6.setVisibility(View.VISIBLE);
        spin5.setVisibility(View.GONE);
        spin4.setVisibility(View.GONE);
        arrayList6 = new ArrayList<>();
        arrayList6.add("Template");
        init6();

        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        b1.setVisibility(View.GONE);
        arrayList6.clear();
        for (int i = 0; i < ClsGlb.eMessageTemplate.size(); i++) {
            arrayList6.add("" + ClsGlb.eMessageTemplate.get(i).get("TemplateName"));
        }
        adapterMeth6();
        spin6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Skips the placeholder at position 0. A real pick copies the template's name, id
                // and body, then nextMeth7 shows the message box prefilled with that body.
                if (!spin6.getSelectedItem().toString().trim().equals("Template") && i != 0) {
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    TemplateName = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("TemplateName");
                    TemplateId = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("TemplateId");
                    SMSMessage = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("SMSMessage");
                    nextMeth7();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Throws on every call. The View parameter matches the signature Android requires for a method
     * named in a layout's onClick attribute.
     */
    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash");
    }

    /**
     * Shows the message panel with et3 set to SMSMessage and installs a new send handler in place
     * of the old one. SMSMessage holds whatever the last template pick stored, or null if no
     * template has been picked.
     */
    public void nextMeth7() {
        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        rel.setVisibility(View.VISIBLE);
        et3.setText(SMSMessage);
        b1.setVisibility(View.VISIBLE);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at click time, so any edits the user made to the template body
                // are what gets sent.
                messageText = et3.getText().toString();
                Classids = "";
                Sectionids = "";
                // Checks run outermost first: year, campus, route, template, then non-empty text.
                // SendSMSTask starts only when all of them pass, and it reads these same fields in
                // the background.
                if (academicyearid != null) {
                    if (campusId != null) {
                        if (RouteId != null) {
                            if (TemplateId != null) {
                                if (messageText != null && messageText.length() > 0) {
                                    new SendSMSTask().execute();
                                } else {
                                    ClsGlb.showAlert(ctx, "Sorry!", "Please enter message text.");
                                }
                            } else {
                                ClsGlb.showAlert(ctx, "Sorry!", "Please select Template");
                            }
                        } else {
                            ClsGlb.showAlert(ctx, "Sorry!", "Please select Route");
                        }
                    }
                } else {
                    ClsGlb.showAlert(ctx, "Sorry!", "Please select Academic Year");
                }
            }
        });
    }

    /**
     * Rebuilds linearLayout with one vertical card per ClsGlb.eUserPassword entry. Each card shows
     * the username, name and password text.
     */
    public void nextMeth8() {
        rel.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);

        // Removing the old views first keeps repeated calls from stacking earlier cards under the
        // new ones.
        linearLayout.removeAllViews();

        LinearLayout.LayoutParams linearLayoutParam = null;
        for (int i = 0; i < ClsGlb.eUserPassword.size(); i++) {
            LinearLayout my_linear_layout = new LinearLayout(this);
            linearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParam.setMargins(0, 0, 0, 10);
            my_linear_layout.setLayoutParams(linearLayoutParam);
            my_linear_layout.setId(i);
            my_linear_layout.setOrientation(LinearLayout.VERTICAL);
            my_linear_layout.setWeightSum(3);
            my_linear_layout.setPadding(20, 10, 10, 10);
            my_linear_layout.setDividerPadding(10);
            my_linear_layout.setBackgroundResource(R.drawable.bxbckwht);
            my_linear_layout.setGravity(Gravity.CENTER);

            TextView tv11 = new TextView(this);
            tv11.setId(i);
            tv11.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv11.setTextColor(Color.parseColor("#000000"));
            // Label widths are fractions of the stored "width" preference: 20%, 50% and 30%. With
            // a width of 1000, the three labels get 200, 500 and 300 pixels; the int cast
            // truncates any fractional product.
            tv11.setWidth((int) (ClsGlb.loadIntPref(ctx, "width") * 0.2F));
            tv11.setPadding(20, 0, 0, 0);
            tv11.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv11.setText("Username: " + ClsGlb.eUserPassword.get(i).get("UserName"));
            my_linear_layout.addView(tv11);

            TextView tv12 = new TextView(this);
            tv12.setId(i);
            tv12.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv12.setTextColor(Color.parseColor("#000000"));
            tv12.setWidth((int) (ClsGlb.loadIntPref(ctx, "width") * 0.5F));
            tv12.setPadding(20, 0, 0, 0);
            tv12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv12.setText("Name: " + ClsGlb.eUserPassword.get(i).get("Name"));
            my_linear_layout.addView(tv12);

            TextView tv14 = new TextView(this);
            tv14.setId(i);
            tv14.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv14.setTextColor(Color.parseColor("#000000"));
            tv14.setWidth((int) (ClsGlb.loadIntPref(ctx, "width") * 0.3F));
            tv14.setPadding(20, 0, 0, 0);
            tv14.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);


            tv14.setText("Password: " + ClsGlb.eUserPassword.get(i).get("PasswordText"));
            my_linear_layout.addView(tv14);

            linearLayout.addView(my_linear_layout);
        }
    }

    /**
     * Binds spin1 to arrayList1 using spn_itm1 rows. Both the closed view and the drop-down rows
     * get their text size from ClsGlb.setSpinnerTextSize, and drop-down rows are centred
     * vertically.
     */
    public void adapterMeth1() {
        ArrayAdapter<String> adp2 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList1) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 2);
                return v;
            }
        };
        spin1.setAdapter(adp2);
    }

    /**
     * Binds spin2 to arrayList2 the same way adapterMeth1 binds spin1.
     */
    public void adapterMeth2() {
        ArrayAdapter<String> adp2 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList2) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 2);
                return v;
            }
        };
        spin2.setAdapter(adp2);
    }

    /**
     * Binds spin6 to arrayList6. Unlike the other adapters, its drop-down rows pass 6 rather than
     * 2 to setSpinnerTextSize.
     */
    public void adapterMeth6() {
        ArrayAdapter<String> adp2 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList6) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 6);
                return v;
            }
        };
        spin6.setAdapter(adp2);
    }

    /**
     * Binds spin3 to arrayList3 with the same row handling as adapterMeth1.
     */
    public void adapterMeth3() {
        ArrayAdapter<String> adp2 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList3) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 2);
                return v;
            }
        };
        spin3.setAdapter(adp2);
    }

    /**
     * Binds spin4 to arrayList4 with the same row handling as adapterMeth1.
     */
    public void adapterMeth4() {
        ArrayAdapter<String> adp2 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList4) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 2);
                return v;
            }
        };
        spin4.setAdapter(adp2);
    }

    /**
     * Binds spin5 to arrayList5 with the same row handling as adapterMeth1.
     */
    public void adapterMeth5() {
        ArrayAdapter<String> adp2 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList5) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 2);
                return v;
            }
        };
        spin5.setAdapter(adp2);
    }

    /**
     * Lists compliantsList rows. Each row view is inflated fresh because convertView is ignored,
     * and its six labels are filled from the Compliant at that position.
     */
    class ComplaintsAdapter extends BaseAdapter {
        LayoutInflater li;
        Context c;
        TextView tvCompliantOn, tvUserType, tvDescription, tvCompliantStatus, tvRemarks, tvClosedDate;

        ComplaintsAdapter(Context c) {
            li = LayoutInflater.from(c);
            this.c = c;
        }

        @Override
        public int getCount() {
            return compliantsList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the Compliant at that position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = li.inflate(R.layout.layout_stutus_item_list, null);
            tvCompliantOn = (TextView) v.findViewById(R.id.tvCompliantOn);
            tvUserType = (TextView) v.findViewById(R.id.tvDepartmentName);
            tvDescription = (TextView) v.findViewById(R.id.tvDescription);
            tvCompliantStatus = (TextView) v.findViewById(R.id.tvCompliantStatus);
            tvRemarks = (TextView) v.findViewById(R.id.tvRemarks);
            tvClosedDate = (TextView) v.findViewById(R.id.tvClosedDate);

            // Guards against a position equal to the list size. In that case the row keeps the
            // text it was inflated with.
            if (!(i == compliantsList.size())) {
                Compliant compliant = compliantsList.get(i);
                tvCompliantOn.setText("Complaint on: " + compliant.getCompliantOn());
                tvUserType.setText("Department Name: " + compliant.getDepartmentName());
                tvDescription.setText("Description: " + compliant.getDescription());
                tvCompliantStatus.setText("Status: " + compliant.getCompliantStatus());
                tvRemarks.setText("Comments: " + compliant.getRemarks());
                tvClosedDate.setText("Closed: " + compliant.getClosedDate());
            }

            return v;
        }
    }

    /**
     * Posts a complaint form made of the username, campus, user type, the first academic year's id
     * and cSubj/cDesc. It reports success when the reply contains "success" in any case.
     */
    public class SubmitComplaint extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("messageText", ClsGlb.loadPref(ctx, "username"));
            postDataParams.put("campus", campus);
            postDataParams.put("UserTypeId", UserTypeId);
            // Reads index 0 of ClsGlb.eAcademicYears, so that list must hold at least one year
            // when this runs.
            postDataParams.put("Academicyearid", ClsGlb.eAcademicYears.get(0).get("Academicyearid"));
            postDataParams.put("CompliantSubject", cSubj);
            postDataParams.put("CompliantDescription", cDesc);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSCompliantDeskPL.asmx/WSComliant?", postDataParams);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                // Cuts the payload out of an XML-wrapped reply. It starts 14 characters after the
                // start of "tempuri.org" (the marker's 11 characters plus the 3 that follow) and
                // ends before "</string". If "</string" is missing, the end index is -1, substring
                // throws, and the empty catch leaves s as the full reply. The other tasks cut
                // their replies the same way.
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }

            if (s.toLowerCase().contains("success")) {
                ClsGlb.showAlert(ctx, "Success!", "Feedback posted successfully.");
            } else {
                ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong.");
            }
        }
    }

    /**
     * Fetches the user's complaint statuses and shows them in lvAllComplaints through
     * complaintsAdapter.
     */
    public class GetCompliantsTask extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
            // A new list replaces the old one before the request goes out. The adapter reads
            // through the field, so it sees this new list.
            compliantsList = new ArrayList<>();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("messageText", ClsGlb.loadPref(ctx, "username"));
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?", postDataParams);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
                s = s.replace("UserType", "UserType");
                // These renames lower-case the first letter of several keys before Gson maps the
                // JSON onto Compliants. String.replace changes every match in the payload,
                // including matches inside values.
                s = s.replace("Description", "description");
                s = s.replace("Description", "description");
                s = s.replace("ClosedDate", "closedDate");
                s = s.replace("Remarks", "remarks");
                s = s.replace("CompliantOn", "compliantOn");
            } catch (Exception e) {
            }
            try {
                compliantsList.clear();
                // Any parse error is caught after the clear above, which leaves the list empty and
                // skips notifyDataSetChanged.
                Compliants compliants = new Gson().fromJson(s, Compliants.class);
                compliantsList.addAll(compliants.getData());
                // An empty result shows the no-complaints label and hides the list.
                if (compliantsList.size() == 0) {
                    tvNoComplaints.setVisibility(View.VISIBLE);
                    lvAllComplaints.setVisibility(View.GONE);
                } else {
                    lvAllComplaints.setVisibility(View.VISIBLE);
                }
                complaintsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the user's campuses into ClsGlb.eCampuses, storing the server's Campus and CampusId
     * under campusName and campusId. It then opens the campus spinner through nextMeth2.
     */
    public class GetCampusesTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("UserName", ClsGlb.loadPref(ctx, "username"));
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForTransportStudentsAL.asmx/WSGetCampusDetails?", postDataParams);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }
            try {
                // The Gson result is parsed alongside the JSONObject parse. A malformed body can
                // throw from Gson, and that exception is caught below.
                Response response = new Gson().fromJson(s, Response.class);
                campusList = response.getData();

                JSONArray jA = new JSONObject(s).getJSONArray("data");
                ClsGlb.eCampuses.clear();
                for (int i = 0; i < jA.length(); i++) {
                    JSONObject jO = jA.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<>();
                    // optString returns an empty string for a missing key, so every map gets both
                    // entries.
                    map.put("campusName", jO.optString("Campus"));
                    map.put("campusId", jO.optString("CampusId"));

                    ClsGlb.eCampuses.add(map);
                }
                // The placeholder is added after the loop at index 0, which shifts the real
                // campuses to positions 1 and up. Its "0" id is never read, because nextMeth2's
                // listener skips position 0.
                HashMap<String, String> map = new HashMap<>();
                map.put("campusName", "Campus");
                map.put("campusId", "0");
                ClsGlb.eCampuses.add(0, map);

                // jA.length() counts only the server rows. On an empty reply the placeholder stays
                // in the list, the alert shows, and the spinner is not rebuilt.
                if (jA.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No campus found.");
                } else nextMeth2();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the user types for the selected campus into ClsGlb.eUserType, with no placeholder,
     * then wires the user-type spinner through nextMeth23.
     */
    public class GetUserTypesTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("UserName", ClsGlb.loadPref(ctx, "username"));
            postDataParams.put("campus", campus);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSUserNameAndPasswordAL.asmx/WSGetUserTypeDetails?", postDataParams);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }

            try {
                Response response = new Gson().fromJson(s, Response.class);
                classDataList = response.getData();

                JSONArray jA = new JSONObject(s).getJSONArray("data");
                ClsGlb.eUserType.clear();
                for (int i = 0; i < jA.length(); i++) {
                    JSONObject jO = jA.getJSONObject(i);


                    HashMap<String, String> map = new HashMap<>();
                    map.put("UserTypeId", jO.optString("UserTypeId"));
                    map.put("UserType", jO.optString("UserType"));

                    ClsGlb.eUserType.add(map);

                }


                if (jA.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No UserTypes found.");
                } else nextMeth23();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the classes for the chosen campus and route into ClsGlb.eClasses. It then binds a
     * fresh ClassAdapter to the class grid and opens the class spinner.
     */
    public class GetClassDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("UserName", ClsGlb.loadPref(ctx, "username"));
            postDataParams.put("campus", campus);
            postDataParams.put("CampusId", campusId);
            postDataParams.put("RouteId", RouteId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForParentsSectionWiseAL.asmx/WSGetClassDetails?", postDataParams);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }

            try {
                Response response = new Gson().fromJson(s, Response.class);
                classDataList = response.getData();

                JSONArray jA = new JSONObject(s).getJSONArray("data");
                ClsGlb.eClasses.clear();
                for (int i = 0; i < jA.length(); i++) {
                    JSONObject jO = jA.getJSONObject(i);


                    HashMap<String, String> map = new HashMap<>();
                    map.put("Class", jO.optString("Class"));
                    map.put("ClassId", jO.optString("ClassId"));
                    // Every class starts unchecked. ClassAdapter reads and writes this flag as a
                    // string.
                    map.put("isChecked", "false");

                    ClsGlb.eClasses.add(map);
                }

                // The grid is bound before the empty check, so it is reset even when no classes
                // come back.
                gridViewClass.setAdapter(new ClassAdapter(ctx, classDataList));
                if (jA.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Class Details found.");
                } else {
                    nextMeth4();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the sections for the chosen class into ClsGlb.eSections, each unchecked. It then
     * rebinds the section grid and opens the section spinner.
     */
    public class GetSectionDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("UserName", ClsGlb.loadPref(ctx, "username"));
            postDataParams.put("campus", campus);
            postDataParams.put("CampusId", campusId);
            postDataParams.put("RouteId", RouteId);
            // Sends the year, campus, route and class picked so far. Any step not yet picked
            // leaves a null value for its key in the map.
            postDataParams.put("AcademicyearId", academicyearid);
            postDataParams.put("ClassId", classId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForParentsSectionWiseAL.asmx/WSGetSectionsDetails?", postDataParams);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }

            try {
                Response response = new Gson().fromJson(s, Response.class);
                groupDataList = response.getData();

                JSONArray jA = new JSONObject(s).getJSONArray("data");
                ClsGlb.eSections.clear();
                for (int i = 0; i < jA.length(); i++) {
                    JSONObject jO = jA.getJSONObject(i);


                    HashMap<String, String> map = new HashMap<>();
                    map.put("Section", jO.optString("Section"));
                    map.put("SectionId", jO.optString("SectionId"));
                    map.put("isChecked", "false");

                    ClsGlb.eSections.add(map);
                }
                gridViewGroup.setAdapter(new GroupAdapter(ctx, groupDataList));
                if (jA.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Section Details found.");
                } else {
                    nextMeth5();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the routes for the selected campus into ClsGlb.eRouteDetails and opens the route
     * spinner through nextMeth3.
     */
    public class GetRouteDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("UserName", ClsGlb.loadPref(ctx, "username"));
            postDataParams.put("campus", campus);
            // Here the campus id goes under the lower-case key campusId, while the class, section
            // and template requests use CampusId.
            postDataParams.put("campusId", campusId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForTransportStudentsAL.asmx/WSGetRouteDetails?", postDataParams);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }
            try {
                Response response = new Gson().fromJson(s, Response.class);
                JSONArray jA = new JSONObject(s).getJSONArray("data");
                ClsGlb.eRouteDetails.clear();
                for (int i = 0; i < jA.length(); i++) {
                    JSONObject jO = jA.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("Route", jO.optString("Route"));
                    map.put("RouteId", jO.optString("RouteId"));

                    ClsGlb.eRouteDetails.add(map);

                }
                // Uses the same placeholder scheme as campuses: a "Route" entry with id "0" at
                // index 0, which nextMeth3's listener skips through i != 0.
                HashMap<String, String> map = new HashMap<>();
                map.put("Route", "Route");
                map.put("RouteId", "0");
                ClsGlb.eRouteDetails.add(0, map);


                if (jA.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Route Details found.");
                } else nextMeth3();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads academic years into ClsGlb.eAcademicYears. It calls nextMeth1 even when the list is
     * empty, because there is no length check here.
     */
    public class GetAcademicYearsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("userName", ClsGlb.loadPref(ctx, "username"));
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForTransportStudentsAL.asmx/WSGetAcademicYears?", postDataParams);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }
            try {
                // The "data" array's items become maps keyed Academicyearid and AcademicyearName.
                // nextMeth1 reads those keys back by spinner position.
                JSONArray jA = new JSONObject(s).getJSONArray("data");
                ClsGlb.eAcademicYears.clear();
                for (int i = 0; i < jA.length(); i++) {
                    JSONObject jO = jA.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Academicyearid", jO.optString("Academicyearid"));
                    map.put("AcademicyearName", jO.optString("AcademicyearName"));

                    ClsGlb.eAcademicYears.add(map);

                }
                //set spin1
                nextMeth1();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the templates for the chosen campus into ClsGlb.eMessageTemplate, each with its name,
     * id and SMS body, then shows the template spinner.
     */
    public class GetMessageTemplateTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Only the username and campus id are sent, so the template list depends on the campus
            // alone, not on the route or class.
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("UserName", ClsGlb.loadPref(ctx, "username"));
            postDataParams.put("CampusId", campusId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForTransportStudentsAL.asmx/WSGetMessageTemplate?", postDataParams);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }
            try {
                Response response = new Gson().fromJson(s, Response.class);
                JSONArray jA = new JSONObject(s).getJSONArray("data");
                ClsGlb.eMessageTemplate.clear();
                for (int i = 0; i < jA.length(); i++) {
                    JSONObject jO = jA.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("TemplateName", jO.optString("TemplateName"));
                    map.put("TemplateId", jO.optString("TemplateId"));
                    map.put("SMSMessage", jO.optString("SMSMessage"));

                    ClsGlb.eMessageTemplate.add(map);

                }
                // The "Template" placeholder goes in at index 0, which the listener in nextMeth6
                // skips.
                HashMap<String, String> map = new HashMap<>();
                map.put("TemplateName", "Template");
                map.put("TemplateId", "0");
                map.put("SMSMessage", "Template");
                ClsGlb.eMessageTemplate.add(0, map);

                // nextMeth6 runs even when the server sent no templates. The spinner then holds
                // only the placeholder, which cannot be picked.
                nextMeth6();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the picked campus, route, template and year ids together with the edited text. It then
     * shows the cut reply as an alert with an empty title.
     */
    public class SendSMSTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("UserName", ClsGlb.loadPref(ctx, "username"));
            postDataParams.put("CampusId", campusId);
            // These key spellings are sent exactly as written. Changing their case would put the
            // values under different form field names.
            postDataParams.put("Routeid", RouteId);
            postDataParams.put("MessageTemplateid", TemplateId);
            postDataParams.put("Message", messageText);
            postDataParams.put("Academicyearid", academicyearid);
            Log.i(TAG, "doInBackground: " + postDataParams.toString());
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForTransportStudentsAL.asmx/WSSendSMS?", postDataParams);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }

            try {
                ClsGlb.showAlert(ctx, "", s);
            } catch (Exception e) {
                e.printStackTrace();
                // If showing the alert throws, the reset panel Nrel is hidden and a toast is shown
                // instead.
                Nrel.setVisibility(View.GONE);
                Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Fetches the server's date, shows ten characters of it in tv0, and while in mode 0 starts
     * loading academic years.
     */
    public class GetServerDate extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> postDataParams = new HashMap<>();
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSServerDate.asmx/GetServerDate?", postDataParams);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                // After the usual cut, substring(1) drops one more leading character before the
                // ten are taken. A payload shorter than eleven characters, or a reply with no
                // "</string", throws and is caught, so neither the date nor the academic years
                // load.
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string")).substring(1);
                tv0.setText("Date: " + s.substring(0, 10));
                // Only the mode at reply time counts. Switching to the right tab before this reply
                // arrives skips the year load.
                if (user == 0)
                    new GetAcademicYearsTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checkbox grid over ClsGlb.eSections. Counts and labels come from that shared list, not from
     * the list passed to the constructor, and each box's state comes from its entry's isChecked
     * string.
     */
    public class GroupAdapter extends BaseAdapter {

        private Context mContext;
        private final List<Data> mDataList;


        public GroupAdapter(Context context, List<Data> dataList) {
            mContext = context;
            mDataList = dataList;
        }

        @Override
        public int getCount() {
            return ClsGlb.eSections.size();
        }

        @Override
        public Object getItem(int position) {
            return ClsGlb.eSections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new CheckBox is built for every position, ignoring convertView. It is checked from
            // the flag before the listener is attached, so setting the initial state does not fire
            // the handler.
            final CheckBox checkBox = new CheckBox(mContext);
            checkBox.setId(position);
            checkBox.setText(ClsGlb.eSections.get(position).get("Section"));
            checkBox.setHint(ClsGlb.eSections.get(position).get("Section"));
            // Boolean.parseBoolean returns true only for "true" in any case; anything else,
            // including null, gives false.
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eSections.get(position).get("isChecked")));

            // Each cell has a fixed width of 230 pixels and wraps its height.
            AbsListView.LayoutParams relationParams = new AbsListView.LayoutParams(230, ViewGroup.LayoutParams.WRAP_CONTENT);
            checkBox.setLayoutParams(relationParams);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Toast.makeText(mContext, checkBox.getText().toString(), Toast.LENGTH_SHORT)
                            .show();
                    if (isChecked) {
                        ClsGlb.eSections.get(position).put("isChecked", "true");
                    } else {
                        ClsGlb.eSections.get(position).put("isChecked", "false");
                    }
                    // A box labelled "All" in any case sets every flag to its own state, while any
                    // other box clears the last entry's flag. Example with entries A, B, All:
                    // checking All makes all three true; unchecking A then leaves A false, B true
                    // and All false.
                    if (buttonView.getText().toString().equalsIgnoreCase("All")) {
                        for (int i = 0; i < ClsGlb.eSections.size(); i++) {
                            if (isChecked) {
                                ClsGlb.eSections.get(i).put("isChecked", "true");
                            } else {
                                ClsGlb.eSections.get(i).put("isChecked", "false");
                            }
                        }
                    } else
                        ClsGlb.eSections.get(ClsGlb.eSections.size() - 1).put("isChecked", "false");

                    // Binding a new adapter redraws every box from the updated flags. This is how
                    // a change to All shows up on the other boxes.
                    gridViewGroup.setAdapter(new GroupAdapter(ctx, groupDataList));
                    Log.i(TAG, "onCheckedChanged: " + position);
                }
            });
            return checkBox;
        }

    }


    /**
     * Works like GroupAdapter but over ClsGlb.eClasses, with 250-pixel cells and its change
     * handler wrapped in a try block.
     */
    public class ClassAdapter extends BaseAdapter {

        private Context mContext;
        private final List<Data> mClassDataList;


        public ClassAdapter(Context context, List<Data> classDataList) {
            mContext = context;
            mClassDataList = classDataList;
        }

        @Override
        public int getCount() {
            return ClsGlb.eClasses.size();
        }

        @Override
        public Object getItem(int position) {
            return ClsGlb.eClasses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CheckBox checkBox = new CheckBox(mContext);
            checkBox.setId(position);
            checkBox.setText(ClsGlb.eClasses.get(position).get("Class"));
            checkBox.setHint(ClsGlb.eClasses.get(position).get("Class"));
            // The box is checked from the stored flag before its listener is set, so this initial
            // state does not count as a change.
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eClasses.get(position).get("isChecked")));

            final TextView tv11 = new TextView(mContext);
            tv11.setText(ClsGlb.eClasses.get(position).get("Class"));
            tv11.setLayoutParams(new AbsListView.LayoutParams(70, 70));


            AbsListView.LayoutParams relationParams = new AbsListView.LayoutParams(250, ViewGroup.LayoutParams.WRAP_CONTENT);
            checkBox.setLayoutParams(relationParams);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    try {
                        Toast.makeText(mContext, checkBox.getText().toString(), Toast.LENGTH_SHORT)
                                .show();
                        if (isChecked) {
                            ClsGlb.eClasses.get(position).put("isChecked", "true");
                        } else {
                            ClsGlb.eClasses.get(position).put("isChecked", "false");
                        }

                        // Follows the same All rule as GroupAdapter: "All" sets every class flag,
                        // and any other box clears the last entry's flag.
                        if (buttonView.getText().toString().equalsIgnoreCase("All")) {
                            for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
                                if (isChecked) {
                                    ClsGlb.eClasses.get(i).put("isChecked", "true");
                                } else {
                                    ClsGlb.eClasses.get(i).put("isChecked", "false");
                                }
                            }
                        } else
                            ClsGlb.eClasses.get(ClsGlb.eClasses.size() - 1).put("isChecked", "false");

                        // Rebinding redraws all class boxes from the shared flags, including the
                        // one cleared above.
                        gridViewClass.setAdapter(new ClassAdapter(ctx, classDataList));
                        Log.i(TAG, "onCheckedChanged: " + position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return checkBox;
        }

    }
}
