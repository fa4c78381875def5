/*
 * Drives a route-wise transport report screen: a chain of spinners, each filled by a web-service
 * call, narrows academic year, campus, curriculum and route, and a button then fetches matching
 * student records and lists them as text cards. Control moves by callbacks: each AsyncTask parses
 * its reply into a shared ClsGlb list and calls the nextMeth method that sets up the next spinner,
 * whose selection starts the following task. Most spinners begin with one placeholder entry and
 * are refilled from their ClsGlb list on touch, so a selected position indexes that list directly.
 * The chosen ids live in activity fields that GetStudentDetailsTask sends, and two radio buttons
 * switch between this report panel and a password-reset panel.
 */
package com.ixbetec.studeasetest;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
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
 * View fields are bound in onCreate and stay null before it runs; the selection fields below are
 * filled step by step as spinners are chosen and are read by GetStudentDetailsTask.
 */
public class RouteWiseTransportDetailsReportActivity extends BasicActivity {
    /**
     * spin1 holds academic years, spin2 campuses (or user types after nextMeth23), spin3
     * curricula, spin4 routes, spin5 the student-available choice (or sections after nextMeth5),
     * spin6 the student type (or a template placeholder after init61).
     */
    Spinner spin1, spin4, spin5, spin6, spin2, spin3;
    EditText Net1;
    /**
     * arrayListN is the item list bound to spinN; each adapterMethN wraps whatever list object the
     * field holds at call time, so a list replaced by a new ArrayList must be rebound by calling
     * adapterMethN again.
     */
    ArrayList<String> arrayList1, arrayList2, arrayList3, arrayList4, arrayList5, arrayList6;
    LinearLayout ll1, ll2, lvAllStatuses;
    ListView lvAllComplaints;
    private EditText et21, et22, et23;
    EditText et1, et2, et3;
    Button leftb, rightb, Nb1;
    TextView dHead;
    RelativeLayout Nrel, rel;
    Context ctx;
    TextView tv1, tv2, tv3, tv4, tv0, tvNoComplaints;
    Button b1;
    /**
     * campus is the selected campus name, sent alongside campusId by several tasks; UserTypeId and
     * UserType come from the user-type spinner; cSubj and cDesc are the complaint fields posted by
     * SubmitComplaint.
     */
    String campus = "", UserTypeId = "", UserType = "", cSubj = "", cDesc = "", cmpNo = "";
    private String academicyearName, academicyearid;
    /**
     * 0 while the left segment is active and 1 after the right one is pressed; GetServerDate reads
     * it to decide whether to load academic years.
     */
    int user = 0;
    SegmentedGroup lay;
    /**
     * Rows shown by ComplaintsAdapter; GetCompliantsTask swaps in a fresh list before each load,
     * and the adapter reads this field on every call, so it sees the new list.
     */
    private List<Compliant> compliantsList;
    private LinearLayout linearLayout;
    private LinearLayout llClass, llGroup;
    private MyGridView gridViewClass, gridViewGroup;

    /**
     * Student records from the last GetStudentDetailsTask reply, rendered by nextMeth8; null until
     * a search has been parsed.
     */
    private List<Data> dataList;
    private String TAG = RouteWiseTransportDetailsReportActivity.class.getSimpleName();
    /**
     * Ids of the current selections; they start empty or null, are overwritten as each spinner is
     * chosen, and nextMeth23 resets several of them to empty strings for user types other than
     * parent and student.
     */
    private String campusId = "", RouteId = "", SectionId, CurriculumId, studentId;
    private String newPassword, confirmPassword;
    private String classStd, Section, classId, Classids, Sectionids;
    private List<Data> groupDataList;
    private List<Data> classDataList;
    private List<Data> campusList;
    /**
     * Display names kept alongside the ids; studentType and studentAvailable hold the text picked
     * in spin6 and spin5 and are sent as request parameters.
     */
    private String TemplateName, TemplateId, SMSMessage, Curriculum, Route, studentType, studentAvailable;
    private ComplaintsAdapter complaintsAdapter;

    /**
     * Binds every view, prepares the complaints list and starts GetServerDate, which in turn
     * starts the first data loads. The whole body sits in one try block, so a missing view id or
     * failed cast stops setup at that point and only prints the stack trace, leaving the later
     * listeners unset.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Fabric.with(this, new Crashlytics());
            ctx = this;
            lay = (SegmentedGroup) findViewById(R.id.lay);

            rel = (RelativeLayout) findViewById(R.id.rel);
            linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

            b1 = (Button) findViewById(R.id.b1);
            tv0 = (TextView) findViewById(R.id.tv0);
            tvNoComplaints = (TextView) findViewById(R.id.tvNoComplaints);
            leftb = (RadioButton) findViewById(R.id.leftb);
            rightb = (RadioButton) findViewById(R.id.rightb);

            dHead = (TextView) findViewById(R.id.dHead);

            et1 = (EditText) findViewById(R.id.et1);
            et2 = (EditText) findViewById(R.id.et2);
            et3 = (EditText) findViewById(R.id.et3);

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

            gridViewClass = (MyGridView) findViewById(R.id.grid_view_class);
            gridViewGroup = (MyGridView) findViewById(R.id.grid_view_group);

            // Class and section grids start hidden; nextMeth7, nextMeth1 and the campus selection
            // hide them again whenever the chain is restarted.
            llClass.setVisibility(View.GONE);
            llGroup.setVisibility(View.GONE);

            // The list must exist before the adapter is attached, because
            // ComplaintsAdapter.getCount reads its size.
            compliantsList = new ArrayList<>();
            complaintsAdapter = new ComplaintsAdapter(ctx);
            lvAllComplaints.setAdapter(complaintsAdapter);

            setStitle(getString(R.string.title_route_wise_transport_details_report));

            // Entry point of the loading chain: GetServerDate shows the date and then starts the
            // academic-year and campus requests.
            new GetServerDate().execute();

            // Left segment: shows ll1, hides the reset panel and the status list, and sets user
            // back to 0.
            leftb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    lvAllStatuses.setVisibility(View.GONE);
                    user = 0;
                    setStitle("Username/Password Report");
                    ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));


                }
            });

            // Right segment: shows the reset panel. The reset views are looked up and Nb1's
            // listener attached on every press, each press replacing the previous listener.
            rightb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                        public void onClick(View v) {
                            studentId = et21.getText().toString();
                            newPassword = et22.getText().toString();
                            confirmPassword = et23.getText().toString();
                            // Only the username is required; the two password fields need only be
                            // equal, so two empty fields pass and are sent as they are.
                            // AdminResetPasswordTask receives username, new password and
                            // confirmation in that order.
                            if (studentId.length() == 0) {
                                ClsGlb.showAlert(ctx, "Sorry", "Username required.");
                            } else if (!newPassword.equals(confirmPassword)) {
                                ClsGlb.showAlert(ctx, "Sorry", "Password does not match.");
                            } else {
                                new AdminResetPasswordTask(ctx).execute(studentId, newPassword, confirmPassword);
                            }
                        }
                    });
                }
            });

            lay.setTintColor(Color.parseColor("#435D88"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up spin2 as the campus picker. It starts with only the Campus placeholder; touching it
     * refills the list from ClsGlb.eCampuses, and a real selection stores the campus and starts
     * GetCurriculumDetailsTask.
     */
    public void nextMeth2() {
        spin2 = (Spinner) findViewById(R.id.spin2);
        spin2.setVisibility(View.VISIBLE);
        arrayList2 = new ArrayList<String>();
        arrayList2.add("Campus");
        adapterMeth2();
        spin2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_UP is handled before the spinner's own touch handling opens the dropdown,
                // so the real items are in place when the list appears; returning false lets the
                // spinner go on to open it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // init2 rebinds a fresh list holding a User Type placeholder, which the clear
                    // and refill below replace at once; afterwards list position i matches
                    // ClsGlb.eCampuses entry i.
                    init2();
                    // Earlier results, the student id box and the submit button are hidden while
                    // the campus is being changed.
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    b1.setVisibility(View.GONE);
                    arrayList2.clear();
                    for (int s = 0; s < ClsGlb.eCampuses.size(); s++) {
                        arrayList2.add("" + ClsGlb.eCampuses.get(s).get("campusName"));
                    }
                    adapterMeth2();
                }
                return false;
            }
        });
        spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Skips the placeholder, which is the selection before the first touch; an item
                // whose text is exactly Campus would be skipped too.
                if (!spin2.getSelectedItem().toString().trim()
                        .equals("Campus")) {
                    rel.setVisibility(View.GONE);
                    spin2.setVisibility(View.VISIBLE);
                    // Downstream spinners are hidden; they reappear when GetCurriculumDetailsTask
                    // and the curriculum selection rebuild them.
                    spin3.setVisibility(View.GONE);
                    spin4.setVisibility(View.GONE);
                    spin5.setVisibility(View.GONE);
                    spin6.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    // The position indexes ClsGlb.eCampuses, which lines up because the list was
                    // refilled from it in the same order; choosing the third campus reads
                    // eCampuses.get(2).
                    campus = ClsGlb.eCampuses.get((spin2.getSelectedItemPosition())).get("campusName");
                    campusId = ClsGlb.eCampuses.get((spin2.getSelectedItemPosition())).get("campusId");
                    Log.i(TAG, "onItemSelected: " + campus + campusId);
                    new GetCurriculumDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Puts spin6 into a Template placeholder state, used when spin2 becomes a user-type picker.
     */
    public void init61() {
        spin6 = (Spinner) findViewById(R.id.spin6);
        spin6.setVisibility(View.VISIBLE);
        arrayList6 = new ArrayList<String>();
        arrayList6.add("Template");
        adapterMeth61();
    }

    /**
     * Each init method gives its spinner a fresh one-item placeholder list and binds it; the touch
     * handlers call them just before clearing and refilling that list.
     */
    public void init2() {
        spin2 = (Spinner) findViewById(R.id.spin2);
        spin2.setVisibility(View.VISIBLE);
        arrayList2 = new ArrayList<String>();

        arrayList2.add("User Type");

        adapterMeth2();
    }

    public void init1() {
        spin1 = (Spinner) findViewById(R.id.spin1);
        spin1.setVisibility(View.VISIBLE);
        arrayList1 = new ArrayList<String>();
        arrayList1.add("Academic Year");
        adapterMeth1();
    }

    public void init4() {
        spin4 = (Spinner) findViewById(R.id.spin4);
        spin4.setVisibility(View.VISIBLE);
        arrayList4 = new ArrayList<String>();
        arrayList4.add("Routes");
        adapterMeth4();
    }

    public void init6() {
        spin6 = (Spinner) findViewById(R.id.spin6);
        spin6.setVisibility(View.VISIBLE);
        arrayList6 = new ArrayList<String>();
        arrayList6.add("Student Type");
        adapterMeth6();
    }

    public void init5() {
        spin5 = (Spinner) findViewById(R.id.spin5);
        spin5.setVisibility(View.VISIBLE);
        arrayList5 = new ArrayList<String>();
        arrayList5.add("Student Available");
        adapterMeth5();
    }

    public void init3() {
        spin3 = (Spinner) findViewById(R.id.spin3);
        spin3.setVisibility(View.VISIBLE);
        arrayList3 = new ArrayList<String>();
        arrayList3.add("Curriculums");
        adapterMeth3();
    }

    /**
     * Reconfigures spin2 as a user-type picker over ClsGlb.eUserType, called once GetUserTypesTask
     * has data. Choosing PARENT or STUDENT (any letter case) restarts the academic-year chain; any
     * other type clears the class, section, route, year and student ids and goes straight to the
     * submit step.
     */
    public void nextMeth23() {
        init61();
        spin2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        // The ids are read from eUserType at the spinner's current position before
                        // the list is refilled; when eUserType has no entry there, the exception
                        // is caught and the toast reports that no user types are available.
                        UserTypeId = ClsGlb.eUserType.get((spin2.getSelectedItemPosition())).get("UserTypeId");
                        UserType = ClsGlb.eUserType.get((spin2.getSelectedItemPosition())).get("UserType");
                        arrayList2.clear();
                        for (int s = 0; s < ClsGlb.eUserType.size(); s++) {
                            arrayList2.add("" + ClsGlb.eUserType.get(s).get("UserType"));
                        }
                        adapterMeth61();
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
                if (!spin2.getSelectedItem().toString().trim()
                        .equals("User Type")) {
                    try {
                        UserTypeId = ClsGlb.eUserType.get((spin2.getSelectedItemPosition())).get("UserTypeId");
                        UserType = ClsGlb.eUserType.get((spin2.getSelectedItemPosition())).get("UserType");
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
                            // Empty ids mean these filters go out blank; nextMeth7 then asks for a
                            // student id unless a route is already selected in spin4.
                            classId = "";
                            SectionId = "";
                            RouteId = "";
                            academicyearid = "";
                            studentId = "";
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

    /**
     * Sets up spin1 as the academic-year picker over ClsGlb.eAcademicYears, using the same
     * placeholder-then-refill scheme as nextMeth2. Choosing a year stores its name and id, starts
     * GetCampusesTask and hides every later spinner so the chain restarts from campus.
     */
    public void nextMeth1() {
        spin1 = (Spinner) findViewById(R.id.spin1);
        spin1.setVisibility(View.VISIBLE);
        arrayList1 = new ArrayList<String>();
        arrayList1.add("Academic Year");
        adapterMeth1();
        spin1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    init1();
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    b1.setVisibility(View.GONE);
                    arrayList1.clear();
                    for (int s = 0; s < ClsGlb.eAcademicYears.size(); s++) {
                        arrayList1.add("" + ClsGlb.eAcademicYears.get(s).get("AcademicyearName"));
                    }
                    adapterMeth1();
                }
                return false;
            }
        });
        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!spin1.getSelectedItem().toString().trim()
                        .equals("Academic Year")) {
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    academicyearName = ClsGlb.eAcademicYears.get((spin1.getSelectedItemPosition())).get("AcademicyearName");
                    academicyearid = ClsGlb.eAcademicYears.get((spin1.getSelectedItemPosition())).get("Academicyearid");
                    // GetCampusesTask ends by calling nextMeth2, which rebuilds spin2 with its
                    // placeholder.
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

    /**
     * Sets up spin3 as the curriculum picker over ClsGlb.eCurriculumDetails. A real choice stores
     * Curriculum and CurriculumId, requests routes, resets spin5 and spin6 to their option lists
     * and wires the submit button; the handler body is in a try block, so a failure there is only
     * printed.
     */
    public void nextMeth3() {
        spin3 = (Spinner) findViewById(R.id.spin3);
        spin3.setVisibility(View.VISIBLE);
        arrayList3 = new ArrayList<String>();
        arrayList3.add("Curriculum");
        adapterMeth3();
        spin3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    init3();
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    b1.setVisibility(View.GONE);
                    arrayList3.clear();
                    for (int s = 0; s < ClsGlb.eCurriculumDetails.size(); s++) {
                        arrayList3.add("" + ClsGlb.eCurriculumDetails.get(s).get("Curriculum"));
                    }
                    adapterMeth3();
                }
                return false;
            }
        });
        spin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (!spin3.getSelectedItem().toString().trim()
                            .equals("Curriculum")) {
                        rel.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);

                        Curriculum = ClsGlb.eCurriculumDetails.get((spin3.getSelectedItemPosition())).get("Curriculum");
                        CurriculumId = ClsGlb.eCurriculumDetails.get((spin3.getSelectedItemPosition())).get("CurriculumId");
                        Log.i(TAG, "onItemSelected: " + Curriculum + CurriculumId);

                        // The route request finishes later and only then calls nextMeth4; the
                        // three calls after it run at once, so nextMeth7 sees whatever spin4 held
                        // before when deciding whether to show the student id box.
                        new GetRouteDetailsTask().execute();
                        nextMethStudentAvailable();
                        nextMethStudentType();

                        nextMeth7();


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Sets up spin4 as the route picker over ClsGlb.eRouteDetails. Choosing a route stores Route
     * and RouteId, clears and hides the student id box and shows the submit button, since a
     * selected route makes the student id optional in nextMeth7's check.
     */
    public void nextMeth4() {
        spin4 = (Spinner) findViewById(R.id.spin4);
        spin4.setVisibility(View.VISIBLE);
        arrayList4 = new ArrayList<String>();
        arrayList4.add("Route");
        adapterMeth4();
        spin4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    init4();
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    b1.setVisibility(View.GONE);
                    arrayList4.clear();
                    for (int s = 0; s < ClsGlb.eRouteDetails.size(); s++) {
                        arrayList4.add("" + ClsGlb.eRouteDetails.get(s).get("Route"));
                    }
                    adapterMeth4();
                }
                return false;
            }
        });
        spin4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!spin4.getSelectedItem().toString().trim()
                        .equals("Route")) {
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    b1.setVisibility(View.VISIBLE);
                    et3.setText("");
                    Route = ClsGlb.eRouteDetails.get((spin4.getSelectedItemPosition())).get("Route");
                    RouteId = ClsGlb.eRouteDetails.get((spin4.getSelectedItemPosition())).get("RouteId");
                    Log.i(TAG, "onItemSelected: " + Route + RouteId);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Sets up spin6 with a placeholder and three fixed choices. A choice can be made before any
     * touch because the options are already listed; selections are read by text, not by position,
     * so the placeholder does not shift anything.
     */
    public void nextMethStudentType() {
        spin6 = (Spinner) findViewById(R.id.spin6);
        spin6.setVisibility(View.VISIBLE);
        arrayList6 = new ArrayList<String>();
        arrayList6.add("Student Type");
        arrayList6.add("All");
        arrayList6.add("New Admission");
        arrayList6.add("Old Admission");
        adapterMeth6();
        spin6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    init6();
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    b1.setVisibility(View.GONE);
                    // After the touch the placeholder is dropped and only All, New Admission and
                    // Old Admission remain.
                    arrayList6.clear();
                    arrayList6.add("All");
                    arrayList6.add("New Admission");
                    arrayList6.add("Old Admission");
                    adapterMeth6();
                }
                return false;
            }
        });
        spin6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!spin6.getSelectedItem().toString().trim()
                        .equals("Student Type")) {
                    linearLayout.setVisibility(View.GONE);
                    b1.setVisibility(View.VISIBLE);
                    studentType = spin6.getSelectedItem().toString();
                    // All becomes an empty string, so choosing All sends an empty StudentType; the
                    // other two labels pass through unchanged.
                    studentType = studentType.replace("All", "");
                    // Mirrors nextMeth7: the student id box is hidden when a real route is
                    // selected, and cleared and shown otherwise.
                    if (spin4.getSelectedItem() != null && !spin4.getSelectedItem().toString().equalsIgnoreCase("Route")) {
                        rel.setVisibility(View.GONE);
                    } else {
                        et3.setText("");
                        rel.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Sets up spin5 as a section picker over ClsGlb.eSections. Choosing a section stores Section
     * and SectionId and then calls nextMethStudentAvailable, which rebinds the same spinner with
     * the availability options, so the section list is replaced by that choice.
     */
    public void nextMeth5() {
        spin5 = (Spinner) findViewById(R.id.spin5);
        spin5.setVisibility(View.VISIBLE);
        arrayList5 = new ArrayList<String>();
        arrayList5.add("Section");
        adapterMeth5();
        spin5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    init5();
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    b1.setVisibility(View.GONE);
                    arrayList5.clear();
                    for (int s = 0; s < ClsGlb.eSections.size(); s++) {
                        arrayList5.add("" + ClsGlb.eSections.get(s).get("Section"));
                    }
                    adapterMeth5();
                }
                return false;
            }
        });
        spin5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!spin5.getSelectedItem().toString().trim()
                        .equals("Section")) {
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);

                    Section = ClsGlb.eSections.get((spin5.getSelectedItemPosition())).get("Section");
                    SectionId = ClsGlb.eSections.get((spin5.getSelectedItemPosition())).get("SectionId");
                    nextMethStudentAvailable();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Sets up spin5 with a placeholder and two fixed availability choices; the chosen text is
     * stored as shown in studentAvailable and sent as TransportStudentStatus.
     */
    public void nextMethStudentAvailable() {
        spin5 = (Spinner) findViewById(R.id.spin5);
        spin5.setVisibility(View.VISIBLE);
        arrayList5 = new ArrayList<String>();
        arrayList5.add("Student Available");
        arrayList5.add("Active Students");
        arrayList5.add("Students on current date");
        adapterMeth5();
        spin5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    init5();
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    b1.setVisibility(View.GONE);
                    arrayList5.clear();
                    arrayList5.add("Active Students");
                    arrayList5.add("Students on current date");
                    adapterMeth5();
                }
                return false;
            }
        });
        spin5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!spin5.getSelectedItem().toString().trim()
                        .equals("Student Available")) {
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);

                    studentAvailable = spin5.getSelectedItem().toString();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Throws a RuntimeException every time it is called; the View parameter gives it the signature
     * Android needs for an android:onClick handler named in a layout.
     */
    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash");
    }

    // Shows the student id box when no route is chosen and wires the submit button
    public void nextMeth7() {
        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        // A selected item other than the Route placeholder means a route filter is in place, so
        // the student id box is not needed.
        if (spin4.getSelectedItem() != null && !spin4.getSelectedItem().toString().equalsIgnoreCase("Route")) {
            rel.setVisibility(View.GONE);
        } else {
            et3.setText("");
            rel.setVisibility(View.VISIBLE);
        }
        b1.setVisibility(View.VISIBLE);
        // Replaces any earlier click listener; the checks read the spinners at click time rather
        // than when nextMeth7 ran.
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studentId = et3.getText().toString();

                // Checks run in order and stop at the first failure: a student id is needed only
                // when no route is chosen, then spin5 and spin6 must be off their placeholders. A
                // chosen route, empty id, Active Students and All passes and sends an empty
                // StudentId and an empty StudentType.
                if (studentId.isEmpty() && (spin4.getSelectedItem() == null || spin4.getSelectedItem().toString().equalsIgnoreCase("Route"))) {
                    ClsGlb.showAlert(ctx, "Oops!", "Student Id required");
                } else if (spin5.getSelectedItem().toString().equalsIgnoreCase("Student Available")) {
                    ClsGlb.showAlert(ctx, "Oops!", "Select Student Available option");
                } else if (spin6.getSelectedItem().toString().equalsIgnoreCase("Student Type")) {
                    ClsGlb.showAlert(ctx, "Oops!", "Select Student Type");
                } else {
                    new GetStudentDetailsTask().execute();
                }
            }
        });

    }

    /**
     * Renders dataList as one white box per record inside linearLayout, each holding a single
     * TextView whose HTML text lists the student's details line by line. Called from
     * GetStudentDetailsTask after parsing; if dataList is null the loop throws and that task's
     * catch shows its toast.
     */
    public void nextMeth8() {
        linearLayout.setVisibility(View.VISIBLE);
        // Earlier results are removed first so a new search replaces them rather than appending.
        linearLayout.removeAllViews();
        for (int aDataList = 0; aDataList < dataList.size(); aDataList++) {
            String StudentId = dataList.get(aDataList).getStudentId();
            String StudentName = dataList.get(aDataList).getStudentName();
            String Curriculum = dataList.get(aDataList).getCurriculum();
            String Class = dataList.get(aDataList).getClasss();
            String Section = dataList.get(aDataList).getSection();
            String FatherName = dataList.get(aDataList).getFatherName();
            String FatherPhNo = dataList.get(aDataList).getFatherPhNo();
            String FatherEmailId = dataList.get(aDataList).getFatherEmailId();
            String Route = dataList.get(aDataList).getRoute();
            String VehicleNo = dataList.get(aDataList).getVehicleNo();
            String Stop = dataList.get(aDataList).getStop();
            String PickupTime = dataList.get(aDataList).getPickupTime();
            String DropTime = dataList.get(aDataList).getDropTime();
            String Slab = dataList.get(aDataList).getSlab();
            LinearLayout l1 = new LinearLayout(this);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 10);
            l1.setLayoutParams(params);
            // Each box and its text view take the loop index as their view id.
            l1.setId(aDataList);
            l1.setOrientation(LinearLayout.VERTICAL);
            l1.setWeightSum(3);
            l1.setPadding(20, 10, 10, 10);
            l1.setDividerPadding(10);
            l1.setBackgroundResource(R.drawable.bxbckwht);
            l1.setGravity(Gravity.CENTER);


            TextView tvss2 = new TextView(this);

            tvss2.setId(aDataList);
            tvss2.setGravity(Gravity.LEFT | Gravity.CENTER);
            tvss2.setTextColor(Color.parseColor("#000000"));
            // Width is 20 percent of the integer saved under the width preference; a stored 1080
            // gives a 216-pixel text view.
            float wid = 0.20f * ClsGlb.loadIntPref(ctx, "width");
            tvss2.setWidth((int) wid);
            tvss2.setPadding(20, 0, 0, 0);
            tvss2.setTextSize(15);
            // Html.fromHtml turns the br tags into line breaks and bolds the id and name lines; a
            // null getter result appears as the text null.
            tvss2.setText(Html.fromHtml("<br><b>Student ID : " +  StudentId + "</b>" + "<br><b>Student Name : " +  StudentName + "</b>" + "<br>Curriculum: " + Curriculum + "<br>Class : " + Class  + "<br>Section : " + Section + "<br>Father Name : " + FatherName + "<br>Father PhNo : " + FatherPhNo + "<br>Father EmailId : " + FatherEmailId + "<br>Route : " + Route + "<br>Vehicle No : " + VehicleNo + "<br>Stop : " + Stop + "<br>Pickup Time : " + PickupTime + "<br>Drop Time : " + DropTime + "<br>Slab : " + Slab + "<br>"));
            l1.addView(tvss2);
            linearLayout.addView(l1);

        }

    }

    /**
     * Grid of check boxes, one per ClsGlb.eSections entry, whose checked state is kept as the
     * string true or false under isChecked in each entry. The list passed to the constructor is
     * stored, while rows, count and items all come from eSections.
     */
    public class GroupAdapter extends BaseAdapter {
        private Context mContext;
        private final List<Data> mDataList;

        public GroupAdapter(Context context, List<Data> datas) {
            mContext = context;
            mDataList = datas;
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

        /**
         * A new CheckBox is built on every call without using convertView; its state is set from
         * isChecked before the listener is attached, so restoring the state does not fire
         * onCheckedChanged.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CheckBox checkBox = new CheckBox(mContext);

            checkBox.setId(position);

            checkBox.setText(ClsGlb.eSections.get(position).get("Section"));

            checkBox.setHint(ClsGlb.eSections.get(position).get("Section"));
            // Boolean.valueOf maps a missing or non-true value to false.
            checkBox.setChecked(Boolean.valueOf(ClsGlb.eSections.get(position).get("isChecked")));

            // Fixed 230-pixel cell width with wrapped height.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(230, LinearLayout.LayoutParams.WRAP_CONTENT);
            checkBox.setLayoutParams(lp);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {

                    Toast.makeText(mContext, button.getText().toString(), Toast.LENGTH_SHORT).show();
                    if (isChecked) {
                        ClsGlb.eSections.get(position).put("isChecked", "true");
                    } else {
                        ClsGlb.eSections.get(position).put("isChecked", "false");
                    }
                    // Toggling the box labelled All (any case) copies its state to every entry;
                    // toggling any other box clears the flag on the last entry, so a list ending
                    // with All loses its All tick when a single section changes.
                    if (button.getText().toString().equalsIgnoreCase("All")) {
                        for (int i = 0; i < ClsGlb.eSections.size(); i++) {
                            if (isChecked)
                                ClsGlb.eSections.get(i).put("isChecked", "true");
                            else
                                ClsGlb.eSections.get(i).put("isChecked", "false");
                        }
                    } else {
                        ClsGlb.eSections.get(ClsGlb.eSections.size() - 1).put("isChecked", "false");
                    }
                    // A new adapter is set so every box is rebuilt from the updated flags, which
                    // is how a change to All becomes visible on the other boxes.
                    gridViewGroup.setAdapter(new GroupAdapter(ctx, groupDataList));
                    Log.i(TAG, "onCheckedChanged: " + position);
                }
            });
            return checkBox;
        }
    }

    /**
     * Requests class details for the selected campus and route. The reply fills classDataList
     * through Gson and ClsGlb.eClasses through org.json with every class unchecked; the class grid
     * is rebound, and when at least one class arrived spin6 is reset with nextMethStudentType.
     */
    public class GetClassDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        /**
         * Runs off the main thread; it only builds the form fields and posts them, and the reply
         * string is handed to onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> logPairs = new HashMap<>();
            logPairs.put("UserName", ClsGlb.loadPref(ctx, "username"));
            logPairs.put("campus", campus);
            logPairs.put("CampusId", campusId);
            logPairs.put("RouteId", RouteId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForParentsSectionWiseAL.asmx/WSGetClassDetails?", logPairs);
        }

        @Override
        public void onPostExecute(String resp) {
            super.onPostExecute(resp);
            // Dismissing first means the dialog closes even when the reply fails to parse.
            pd.dismiss();
            try {
                // Unwraps the JSON from the service's XML string wrapper: it starts 14 characters
                // after the start of tempuri.org, three past the end of that 11-character name,
                // and stops before the first closing string tag. Without a closing tag indexOf
                // gives -1, substring throws and resp is kept unchanged, so the parse below fails
                // and is caught; a null resp also ends in the catch blocks.
                resp = resp.substring(resp.indexOf("tempuri.org") + 14, resp.indexOf("</string"));
            } catch (Exception ignored) {
            }

            try {
                Response response = new Gson().fromJson(resp, Response.class);
                classDataList = response.getData();

                JSONObject json = new JSONObject(resp);
                JSONArray jsonArray = json.getJSONArray("data");
                // Cleared before refilling so classes from an earlier request do not remain; each
                // entry starts with isChecked false.
                ClsGlb.eClasses.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> bundle1 = new HashMap<>();
                    bundle1.put("Class", jsonObject.optString("Class"));
                    bundle1.put("ClassId", jsonObject.optString("ClassId"));
                    bundle1.put("isChecked", "false");
                    ClsGlb.eClasses.add(bundle1);
                }
                // ClassAdapter reads eClasses, so the grid is rebound only after the list has been
                // rebuilt.
                gridViewClass.setAdapter(new ClassAdapter(ctx, classDataList));

                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Class Details found.");
                } else {
                    nextMethStudentType();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same check-box grid as GroupAdapter but over ClsGlb.eClasses with 250-pixel cells; toggling
     * All or any other class follows the same rules, and the listener body is wrapped in a try
     * block so failures are only printed.
     */
    public class ClassAdapter extends BaseAdapter {
        private Context mContext;
        private final List<Data> mClassDataList;

        public ClassAdapter(Context context, List<Data> datas) {
            mContext = context;
            mClassDataList = datas;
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
            CheckBox checkBox = new CheckBox(mContext);

            checkBox.setId(position);
            checkBox.setText(ClsGlb.eClasses.get(position).get("Class"));
            checkBox.setHint(ClsGlb.eClasses.get(position).get("Class"));


            checkBox.setChecked(Boolean.valueOf(ClsGlb.eClasses.get(position).get("isChecked")));
            TextView tv = new TextView(mContext);
            tv.setText(ClsGlb.eClasses.get(position).get("Class"));
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(70, 70);
            tv.setLayoutParams(lp);

            lp = new AbsListView.LayoutParams(250, LinearLayout.LayoutParams.WRAP_CONTENT);
            checkBox.setLayoutParams(lp);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    try {
                        Toast.makeText(mContext, button.getText().toString(), Toast.LENGTH_SHORT).show();
                        if (isChecked) {
                            ClsGlb.eClasses.get(position).put("isChecked", "true");
                        } else {
                            ClsGlb.eClasses.get(position).put("isChecked", "false");
                        }
                        if (button.getText().toString().equalsIgnoreCase("All")) {
                            for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
                                if (isChecked)
                                    ClsGlb.eClasses.get(i).put("isChecked", "true");
                                else
                                    ClsGlb.eClasses.get(i).put("isChecked", "false");
                            }
                        } else {
                            ClsGlb.eClasses.get(ClsGlb.eClasses.size() - 1).put("isChecked", "false");
                        }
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


    /**
     * Binds arrayList1 to spin1 with the spn_itm1 row layout; ClsGlb.setSpinnerTextSize sizes the
     * closed view with code 1 and dropdown rows with code 2, and dropdown text is centred
     * vertically. The other adapterMeth methods follow this pattern for their own spinner and
     * list.
     */
    public void adapterMeth1() {
        ArrayAdapter<String> ad = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 2);
                return v;
            }
        };
        spin1.setAdapter(ad);
    }

    /**
     * Campus and user-type lists share this binding, since both live in arrayList2 on spin2.
     */
    public void adapterMeth2() {
        ArrayAdapter<String> ad = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList2) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 2);
                return v;
            }
        };
        spin2.setAdapter(ad);
    }

    /**
     * Binds arrayList6 to spin6 like adapterMeth6, differing only in the size code 6 passed for
     * dropdown rows.
     */
    public void adapterMeth61() {
        ArrayAdapter<String> ad = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList6) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 6);
                return v;
            }
        };
        spin6.setAdapter(ad);
    }

    /**
     * The adapter holds the current arrayList4 object; the route touch handler rebinds after each
     * clear and refill instead of notifying an existing adapter.
     */
    public void adapterMeth4() {
        ArrayAdapter<String> ad = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList4) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 2);
                return v;
            }
        };
        spin4.setAdapter(ad);
    }

    /**
     * Student-type binding used by nextMethStudentType and init6.
     */
    public void adapterMeth6() {
        ArrayAdapter<String> ad = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList6) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 2);
                return v;
            }
        };
        spin6.setAdapter(ad);
    }

    /**
     * Shared by the section list and the availability options, which both live in arrayList5 on
     * spin5.
     */
    public void adapterMeth5() {
        ArrayAdapter<String> ad = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList5) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 2);
                return v;
            }
        };
        spin5.setAdapter(ad);
    }

    /**
     * Curriculum binding used by nextMeth3 and init3.
     */
    public void adapterMeth3() {
        ArrayAdapter<String> ad = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList3) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 2);
                return v;
            }
        };
        spin3.setAdapter(ad);
    }

    /**
     * Layout inflated for this activity; every id looked up in onCreate must exist in it, or
     * findViewById returns null and setup stops in onCreate's catch.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sms_for_parent_section_wise;
    }

    /**
     * Lists compliantsList rows using the layout_stutus_item_list layout. getItem returns the
     * position itself rather than a Compliant, and the text-view fields hold only the most
     * recently built row.
     */
    class ComplaintsAdapter extends BaseAdapter {

        LayoutInflater li;
        Context c;
        TextView tvCompliantOn;
        TextView tvUserType;
        TextView tvDescription;
        TextView tvCompliantStatus;
        TextView tvRemarks;
        TextView tvClosedDate;
        TextView tvSubject;

        ComplaintsAdapter(Context c1) {
            li = LayoutInflater.from(c1);
            c = c1;
        }

        @Override
        public int getCount() {
            return compliantsList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call without reusing the passed view; inflating
            // with a null parent drops the row root's layout parameters.
            view = li.inflate(R.layout.layout_stutus_item_list, null);
            tvCompliantOn = (TextView) view.findViewById(R.id.tvCompliantOn);
            tvUserType = (TextView) view.findViewById(R.id.tvDepartmentName);
            tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            tvCompliantStatus = (TextView) view.findViewById(R.id.tvCompliantStatus);
            tvRemarks = (TextView) view.findViewById(R.id.tvRemarks);
            tvClosedDate = (TextView) view.findViewById(R.id.tvClosedDate);

            // Positions passed in run from 0 to getCount minus 1, so the guard holds on every
            // call; each text gets a fixed label prefix.
            if (i != compliantsList.size()) {
                Compliant complaints = compliantsList.get(i);
                tvCompliantOn.setText("Complaint on: " + complaints.getCompliantOn());
                tvUserType.setText("Department Name: " + complaints.getDepartmentName());
                tvDescription.setText("Description: " + complaints.getDescription());
                tvCompliantStatus.setText("Status: " + complaints.getCompliantStatus());
                tvRemarks.setText("Comments: " + complaints.getRemarks());
                tvClosedDate.setText("Closed: " + complaints.getClosedDate());
            }

            return view;
        }
    }

    /**
     * Loads the complaint status list for the logged-in username and shows it through
     * ComplaintsAdapter, or shows tvNoComplaints in place of the list when none come back.
     */
    public class GetCompliantsTask extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
            // A new list is created before the request, and the adapter reads the field, so
            // counting starts from the new list.
            compliantsList = new ArrayList<>();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> logPairs = new HashMap<>();
            logPairs.put("studentId", ClsGlb.loadPref(ctx, "username"));
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?", logPairs);
        }

        @Override
        public void onPostExecute(String resp) {
            super.onPostExecute(resp);
            pd.dismiss();
            try {
                // Besides unwrapping, renames Description, ClosedDate, Remarks and CompliantOn to
                // lower-case-initial keys before Gson maps the JSON onto Compliants; replace works
                // on the whole text, so those words inside values are renamed as well.
                resp = resp.substring(resp.indexOf("tempuri.org") + 14, resp.indexOf("</string")).replace("UserType", "UserType").replace("Description", "description").replace("Description", "description").replace("ClosedDate", "closedDate").replace("Remarks", "remarks").replace("CompliantOn", "compliantOn");
            } catch (Exception ignored) {
            }

            try {
                compliantsList.clear();
                Compliants compliant = new Gson().fromJson(resp, Compliants.class);
                compliantsList.addAll(compliant.getData());
                // With no rows the placeholder text replaces the list; otherwise the list is made
                // visible.
                if (compliantsList.size() == 0) {
                    tvNoComplaints.setVisibility(View.VISIBLE);
                    lvAllComplaints.setVisibility(View.GONE);
                } else {
                    lvAllComplaints.setVisibility(View.VISIBLE);
                }

                // notifyDataSetChanged makes the ListView read getCount and rebuild its rows.
                complaintsAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a complaint with the username, campus, user type, an academic year id and the subject
     * and description held in cSubj and cDesc, then alerts success or failure from the reply text.
     */
    public class SubmitComplaint extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> logPairs = new HashMap<>();
            logPairs.put("studentId", ClsGlb.loadPref(ctx, "username"));
            logPairs.put("campus", campus);
            logPairs.put("UserTypeId", UserTypeId);
            // Uses entry 0 of ClsGlb.eAcademicYears, whatever year is selected in spin1.
            logPairs.put("Academicyearid", ClsGlb.eAcademicYears.get(0).get("Academicyearid"));
            logPairs.put("CompliantSubject", cSubj);
            logPairs.put("CompliantDescription", cDesc);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSCompliantDeskPL.asmx/WSComliant?", logPairs);
        }

        @Override
        public void onPostExecute(String resp) {
            super.onPostExecute(resp);
            pd.dismiss();
            try {
                resp = resp.substring(resp.indexOf("tempuri.org") + 14, resp.indexOf("</string"));
            } catch (Exception ignored) {
            }
            // A case-insensitive substring test, so any reply containing the word success counts
            // as posted.
            if (resp.toLowerCase().contains("success")) {
                ClsGlb.showAlert(ctx, "Success!", "Feedback posted successfully.");
            } else {
                ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong.");
            }
        }
    }


    /**
     * Requests message templates for the campus, stores TemplateName, TemplateId and SMSMessage
     * for each in ClsGlb.eMessageTemplate, then resets spin5 with nextMethStudentAvailable.
     */
    public class GetStudentAvailableTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> logPairs = new HashMap<>();
            logPairs.put("UserName", ClsGlb.loadPref(ctx, "username"));
            logPairs.put("CampusId", campusId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForTransportStudentsAL.asmx/WSGetMessageTemplate?", logPairs);
        }

        @Override
        public void onPostExecute(String resp) {
            super.onPostExecute(resp);
            pd.dismiss();
            try {
                resp = resp.substring(resp.indexOf("tempuri.org") + 14, resp.indexOf("</string"));
            } catch (Exception ignored) {
            }

            try {
                Response response = new Gson().fromJson(resp, Response.class);

                JSONObject json = new JSONObject(resp);
                JSONArray jsonArray = json.getJSONArray("data");
                // Cleared first so templates from another campus are not kept; optString gives an
                // empty string for a missing key.
                ClsGlb.eMessageTemplate.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> bundle1 = new HashMap<>();
                    bundle1.put("TemplateName", jsonObject.optString("TemplateName"));
                    bundle1.put("TemplateId", jsonObject.optString("TemplateId"));
                    bundle1.put("SMSMessage", jsonObject.optString("SMSMessage"));
                    ClsGlb.eMessageTemplate.add(bundle1);
                }
                nextMethStudentAvailable();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests routes for the selected campus, rebuilds ClsGlb.eRouteDetails and, when it is
     * non-empty, sets up spin4 through nextMeth4; an empty reply only alerts and leaves spin4 as
     * it was.
     */
    public class GetRouteDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> logPairs = new HashMap<>();
            logPairs.put("UserName", ClsGlb.loadPref(ctx, "username"));
            logPairs.put("campus", campus);
            logPairs.put("campusId", campusId);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSRouteWiseTransportDetailsReportAL.asmx/WSGetRouteDetails?", logPairs);
        }

        @Override
        public void onPostExecute(String resp) {
            super.onPostExecute(resp);
            pd.dismiss();
            try {
                resp = resp.substring(resp.indexOf("tempuri.org") + 14, resp.indexOf("</string"));
            } catch (Exception ignored) {
            }

            try {
                Response response = new Gson().fromJson(resp, Response.class);

                JSONObject json = new JSONObject(resp);
                JSONArray jsonArray = json.getJSONArray("data");
                // Rebuilt in reply order, the order nextMeth4's touch handler copies into the
                // spinner, which keeps positions aligned.
                ClsGlb.eRouteDetails.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> bundle1 = new HashMap<>();
                    bundle1.put("Route", jsonObject.optString("Route"));
                    bundle1.put("RouteId", jsonObject.optString("RouteId"));
                    ClsGlb.eRouteDetails.add(bundle1);
                }
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Route Details found.");
                } else {
                    nextMeth4();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests curricula for the selected campus; a non-empty reply fills
     * ClsGlb.eCurriculumDetails and moves on to nextMeth3, an empty one only alerts.
     */
    public class GetCurriculumDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> logPairs = new HashMap<>();
            logPairs.put("UserName", ClsGlb.loadPref(ctx, "username"));
            logPairs.put("campus", campus);
            logPairs.put("campusId", campusId);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSRouteWiseTransportDetailsReportAL.asmx/WSGetCurriculumDetails?", logPairs);
        }

        @Override
        public void onPostExecute(String resp) {
            super.onPostExecute(resp);
            pd.dismiss();
            try {
                resp = resp.substring(resp.indexOf("tempuri.org") + 14, resp.indexOf("</string"));
            } catch (Exception ignored) {
            }

            try {
                Response response = new Gson().fromJson(resp, Response.class);

                JSONObject json = new JSONObject(resp);
                JSONArray jsonArray = json.getJSONArray("data");
                ClsGlb.eCurriculumDetails.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> bundle1 = new HashMap<>();
                    bundle1.put("Curriculum", jsonObject.optString("Curriculum"));
                    bundle1.put("CurriculumId", jsonObject.optString("CurriculumId"));
                    ClsGlb.eCurriculumDetails.add(bundle1);
                }
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Curriculum Details found.");
                } else {
                    nextMeth3();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests academic years for the username, fills ClsGlb.eAcademicYears and calls nextMeth1
     * even when the list is empty, in which case spin1 keeps only its placeholder.
     */
    public class GetAcademicYearsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> logPairs = new HashMap<String, String>();
            logPairs.put("userName", ClsGlb.loadPref(ctx, "username"));
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSRouteWiseTransportDetailsReportAL.asmx/WSGetAcademicYears?", logPairs);
        }

        @Override
        public void onPostExecute(String resp) {
            super.onPostExecute(resp);
            pd.dismiss();
            try {
                resp = resp.substring(resp.indexOf("tempuri.org") + 14, resp.indexOf("</string"));
            } catch (Exception ignored) {
            }

            try {
                JSONObject json = new JSONObject(resp);
                JSONArray jsonArray = json.getJSONArray("data");
                // Cleared before refilling so years from an earlier request do not linger in the
                // spinner.
                ClsGlb.eAcademicYears.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> bundle1 = new HashMap<>();
                    bundle1.put("Academicyearid", jsonObject.optString("Academicyearid"));
                    bundle1.put("AcademicyearName", jsonObject.optString("AcademicyearName"));
                    ClsGlb.eAcademicYears.add(bundle1);
                }
                nextMeth1();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests user types for the campus; a non-empty reply fills ClsGlb.eUserType and hands spin2
     * to nextMeth23, while the Gson result overwrites classDataList.
     */
    public class GetUserTypesTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> logPairs = new HashMap<>();
            logPairs.put("UserName", ClsGlb.loadPref(ctx, "username"));
            logPairs.put("campus", campus);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSUserNameAndPasswordAL.asmx/WSGetUserTypeDetails?", logPairs);
        }

        @Override
        public void onPostExecute(String resp) {
            super.onPostExecute(resp);
            pd.dismiss();
            try {
                resp = resp.substring(resp.indexOf("tempuri.org") + 14, resp.indexOf("</string"));
            } catch (Exception ignored) {
            }

            try {
                Response response = new Gson().fromJson(resp, Response.class);
                classDataList = response.getData();

                JSONObject json = new JSONObject(resp);
                JSONArray jsonArray = json.getJSONArray("data");
                ClsGlb.eUserType.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> bundle1 = new HashMap<String, String>();
                    bundle1.put("UserTypeId", jsonObject.optString("UserTypeId"));
                    bundle1.put("UserType", jsonObject.optString("UserType"));
                    ClsGlb.eUserType.add(bundle1);
                }
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No UserTypes found.");
                } else {
                    nextMeth23();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests campuses for the username. Keys are renamed on the way in, Campus to campusName and
     * CampusId to campusId, the names nextMeth2 reads. It starts from GetServerDate and again each
     * time an academic year is picked.
     */
    public class GetCampusesTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> logPairs = new HashMap<>();
            logPairs.put("UserName", ClsGlb.loadPref(ctx, "username"));
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSRouteWiseTransportDetailsReportAL.asmx/WSGetCampusDetails?", logPairs);
        }

        @Override
        public void onPostExecute(String resp) {
            super.onPostExecute(resp);
            pd.dismiss();
            try {
                resp = resp.substring(resp.indexOf("tempuri.org") + 14, resp.indexOf("</string"));
            } catch (Exception ignored) {
            }

            try {
                Response response = new Gson().fromJson(resp, Response.class);
                campusList = response.getData();

                JSONObject json = new JSONObject(resp);
                JSONArray jsonArray = json.getJSONArray("data");
                ClsGlb.eCampuses.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> bundle1 = new HashMap<>();
                    bundle1.put("campusName", jsonObject.optString("Campus"));
                    bundle1.put("campusId", jsonObject.optString("CampusId"));
                    ClsGlb.eCampuses.add(bundle1);
                }
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No campus found.");
                } else {
                    nextMeth2();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the selected filters to the student-details service and renders the reply with
     * nextMeth8. RouteId stays an empty string unless a route was chosen, and SectionId and
     * classId are not part of this request.
     */
    public class GetStudentDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> logPairs = new HashMap<String, String>();
            logPairs.put("UserName", ClsGlb.loadPref(ctx, "username"));
            logPairs.put("CampusId", campusId);
            logPairs.put("Routeid", RouteId);
            // studentType is empty when All was picked; studentAvailable is the option text as
            // shown.
            logPairs.put("StudentType", studentType);
            logPairs.put("TransportStudentStatus", studentAvailable);
            logPairs.put("StudentId", studentId);
            logPairs.put("CurriculumId", CurriculumId);
            logPairs.put("Academicyearid", academicyearid);
            // Logs the full parameter map, including the student id, at info level.
            Log.i(TAG, "doInBackground: " + logPairs.toString());
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSRouteWiseTransportDetailsReportAL.asmx/WSGetStudentDetails?", logPairs);
        }

        @Override
        public void onPostExecute(String resp) {
            super.onPostExecute(resp);
            pd.dismiss();
            try {
                resp = resp.substring(resp.indexOf("tempuri.org") + 14, resp.indexOf("</string"));
            } catch (Exception ignored) {
            }

            try {
                Response response = new Gson().fromJson(resp, Response.class);
                dataList = response.getData();
                // Any failure from parsing through rendering, including a reply whose data is
                // missing, ends in the catch and the toast.
                nextMeth8();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_LONG).show();

            }

        }
    }


    /**
     * Fetches the server date, shows it in tv0 and starts the first loads; onCreate runs it once.
     */
    public class GetServerDate extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> logPairs = new HashMap<String, String>();
            // No form fields are needed; an empty map is posted.
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSServerDate.asmx/GetServerDate?", logPairs);
        }

        @Override
        public void onPostExecute(String resp) {
            super.onPostExecute(resp);
            pd.dismiss();
            try {
                resp = resp.substring(resp.indexOf("tempuri.org") + 14, resp.indexOf("</string"));
                // After unwrapping, one leading character is dropped and the next ten are shown; a
                // reply shorter than eleven characters makes substring throw, and then neither
                // follow-up request starts.
                resp = resp.substring(1);
                tv0.setText("Date: " + resp.substring(0, 10));
                // Academic years load only while the left segment is active (user 0); campuses
                // load in either case, so spin2 can be ready before a year is chosen.
                if (user == 0) {
                    new GetAcademicYearsTask().execute();
                }
                new GetCampusesTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
