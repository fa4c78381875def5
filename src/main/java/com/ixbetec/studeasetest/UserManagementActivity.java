/*
 * Drives a two-tab screen: one tab walks through a chain of dropdowns (campus, user type and, for
 * parents or students, academic year, curriculum, class and section) to fetch and list usernames
 * with their passwords, and the other tab posts a password reset for a named user. Each dropdown
 * step runs an AsyncTask that posts a form to an .asmx web service, cuts the JSON payload out of
 * the string-wrapped reply, and copies the rows into a shared list on ClsGlb before calling the
 * next nextMeth method, which arms the following Spinner. The chosen names and ids are kept in
 * activity fields that later tasks read when they build their requests, so each step relies on the
 * earlier ones having run. Each Spinner starts with a single placeholder label that its selection
 * listener ignores, and it is filled with real rows only when touched. A complaints list adapter
 * and tasks to submit or load complaints use the same request and parsing pattern.
 */
package com.ixbetec.studeasetest;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbetec.studeasetest.model.Compliant;
import com.ixbetec.studeasetest.model.Compliants;
import com.ixbetec.studeasetest.model.Data;
import com.ixbetec.studeasetest.model.Response;
import com.ixbetec.studeasetest.util.AppConstants;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManagementActivity extends BasicActivity {

    SegmentedGroup lay;
    Button leftb, rightb;
    RelativeLayout rel, Nrel;
    TextView tv1, tv0, tv2, tv3, tv4, dHead, tvNoComplaints;
    Button b1, Nb1;
    ListView lvAllComplaints;
    EditText et1, et2, Net1, et3;
    private EditText et21, et22, et23;
    Spinner spin1, spin2, spin3, spin4, spin5, spin6;
    /**
     * Labels shown by spin1 to spin6. Each starts as a one-item placeholder list and is refilled
     * from the matching ClsGlb list on touch, so once refilled, index i in the labels lines up
     * with index i in that ClsGlb list.
     */
    ArrayList<String> arrayList1, arrayList2, arrayList3, arrayList4, arrayList5, arrayList6;
    /**
     * Selection state shared between listeners and tasks: campus is sent by name on most requests,
     * and UserTypeId and UserType come from the user-type spinner. UserType also decides, in
     * nextMeth7 and GetUserNamePasswordDetailsTask, whether credentials are fetched and drawn
     * without a button press.
     */
    String campus = "", UserTypeId = "", UserType = "", cSubj = "", cDesc = "", cmpNo = "";
    /**
     * Ids and labels picked further down the chain, plus the reset form values. These start null,
     * so a request map built before a step sets its field holds null for that key. The non-parent
     * branch of spin2 sets the id filters and userName to empty strings instead.
     */
    private String academicyearName, academicyearid, CurriculumId, classId, sectionId, section, classStd, Curriculum, userName, newPassword, confirmPassword, campusId;
    /**
     * 0 while the username/password report tab is active, which is the starting state, and 1 on
     * the reset tab. GetServerDate goes on to load campuses only when this is 0.
     */
    int user = 0;
    private LinearLayout linearLayout;
    LinearLayout ll1, ll2, lvAllStatuses;
    /**
     * Backing list for ComplaintsAdapter. The adapter reads this field on each call, so
     * GetCompliantsTask can assign a new list and the adapter follows it.
     */
    private List<Compliant> compliantsList;
    /**
     * Hold Gson-parsed data arrays from service replies. The spinners themselves are filled from
     * the ClsGlb hash-map lists, not from these.
     */
    private List<Data> campusList, userTypeList, userDataList;
    private ComplaintsAdapter complaintsAdapter;
    private String TAG="Testing";

    Context ctx;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_user_management;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All lookups and listener wiring share one try. A failure, such as a ClassCastException
        // from a view whose layout type differs from the cast, is printed, and every later step in
        // this block is skipped, leaving the screen partly wired.
        try {
            ctx = this;
            lay = (SegmentedGroup) findViewById(R.id.lay);
            rel = (RelativeLayout) findViewById(R.id.rel);
            linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
            b1 = (Button) findViewById(R.id.b1);
            tv0 = (TextView) findViewById(R.id.tv0);
            tvNoComplaints = (TextView) findViewById(R.id.tvNoComplaints);

            // RadioButton is a subclass of Button, so these casts fit the Button-typed fields.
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

            lvAllComplaints = (ListView) findViewById(R.id.lvAllComplaints);

            // The list must exist before the adapter is attached, because the ListView asks
            // getCount, which calls compliantsList.size().
            compliantsList = new ArrayList<>();
            complaintsAdapter = new ComplaintsAdapter(ctx);
            lvAllComplaints.setAdapter(complaintsAdapter);

            setStitle("User Management");
            // Starts the load chain. The date reply leads to GetCampuses, whose reply arms spin1,
            // and each later selection triggers the next request, down to the credentials list.
            new GetServerDate().execute();

            leftb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the report panel and hides the reset panel. lvAllStatuses is made
                    // visible only in the rightb handler, so it is hidden again here.
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    lvAllStatuses.setVisibility(View.GONE);
                    // Back to report mode. A GetServerDate reply still pending will now go on to
                    // load campuses.
                    user = 0;
                    setStitle("Username/Password Report");
                    ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
                }
            });

            rightb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll2.setVisibility(View.VISIBLE);
                    ll1.setVisibility(View.GONE);
                    lvAllStatuses.setVisibility(View.VISIBLE);
                    // Reset mode. A GetServerDate reply still pending will now stop after setting
                    // the date and skip GetCampuses.
                    user = 1;
                    setStitle("Reset Password");
                    ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));


                    // These lookups and the Nb1 listener are redone on each tap of rightb.
                    // setOnClickListener replaces the earlier listener, so repeated taps leave a
                    // single handler. Nrel is first assigned here, before ResetPasswordTask can
                    // run and use it in its catch.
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
                            // userName is shared with the report flow. A reset overwrites it, and
                            // a later credentials request started from spin6 sends this value
                            // unless b1 or the spin2 branch replaces it first.
                            userName = et21.getText().toString();
                            newPassword = et22.getText().toString();
                            confirmPassword = et23.getText().toString();
                            // The checks run in order: an empty username stops first, and only
                            // then are the passwords compared. Two empty password fields compare
                            // equal and pass through to the request, because no length rule is
                            // applied here.
                            if(userName.length()==0) {
                                ClsGlb.showAlert(ctx,"Sorry","Username required.");
                            }else
                            if(!newPassword.equals(confirmPassword)){
                                ClsGlb.showAlert(ctx,"Sorry","Password does not match.");
                            }else{
                                new ResetPasswordTask().execute();
                            }
                        }
                    });
                }
            });
            // Color.parseColor takes the #RRGGBB form. A malformed string would throw into the
            // catch below.
            lay.setTintColor(Color.parseColor("#435D88"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called by GetCampuses once ClsGlb.eCampuses is filled. It sets spin1 to the lone "Campus"
     * placeholder and attaches the touch and selection listeners. Real campus names load only when
     * a finger lifts off the spinner, so the selection callback fired for the placeholder row does
     * nothing.
     */
    public void nextMeth1() {


        spin1 = (Spinner) findViewById(R.id.spin1);
        arrayList1 = new ArrayList<>();
        arrayList1.add("Campus");
        adapterMeth1();

        spin1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Touching the campus spinner resets the user-type spinner to its placeholder
                    // and hides rel, linearLayout and b1, so nothing from an earlier campus stays
                    // on screen while a new one is chosen.
                    init2();
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    b1.setVisibility(View.GONE);
                    // Rebuilds the names from ClsGlb.eCampuses in the same order and drops the
                    // placeholder, so spinner position i maps to eCampuses index i in the
                    // selection listener. A missing name shows as "null" because of the string
                    // concatenation.
                    arrayList1.clear();
                    for (int i = 0; i < ClsGlb.eCampuses.size(); i++) {
                        arrayList1.add("" + ClsGlb.eCampuses.get(i).get("campusName"));
                    }
                    adapterMeth1();
                }
                // Returning false leaves the touch unconsumed, so the Spinner still opens its
                // dropdown, now showing the refreshed names.
                return false;
            }
        });
        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips the placeholder row. The test compares text, not position, so a campus
                // actually named "Campus" would be skipped too.
                if (!spin1.getSelectedItem().toString().trim().equals("Campus")) {

                    rel.setVisibility(View.GONE);
                    // Hides spin2 to spin6 and the credential list so that a new campus restarts
                    // the chain. GetUserTypesTask shows spin2 again through nextMeth2 and init2.
                    spin2.setVisibility(View.GONE);
                    spin3.setVisibility(View.GONE);
                    spin4.setVisibility(View.GONE);
                    spin5.setVisibility(View.GONE);
                    spin6.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    // Example: eCampuses is [{campusName A, campusId 7}, {campusName B, campusId
                    // 9}] and the labels are refilled to [A, B]. Picking B gives position 1, so
                    // campus becomes "B" and campusId becomes "9".
                    campus = ClsGlb.eCampuses.get(spin1.getSelectedItemPosition()).get("campusName");
                    campusId = ClsGlb.eCampuses.get(spin1.getSelectedItemPosition()).get("campusId");
                    Log.i(TAG, "onItemSelected: "+campus+campusId);
                    // Both fields must be set before the task runs, because its doInBackground
                    // reads campus when it builds the request.
                    new GetUserTypesTask().execute();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Makes spin2 visible with only the "User Type" placeholder and a fresh adapter. init3 to
     * init6 do the same for the later spinners, and nextMeth3 to nextMeth6 repeat these lines
     * before attaching their listeners.
     */
    public void init2() {
        spin2 = (Spinner) findViewById(R.id.spin2);
        spin2.setVisibility(View.VISIBLE);
        arrayList2 = new ArrayList<>();
        arrayList2.add("User Type");
        adapterMeth2();
    }

    public void init3() {
        spin3 = (Spinner) findViewById(R.id.spin3);
        spin3.setVisibility(View.VISIBLE);
        arrayList3 = new ArrayList<>();
        arrayList3.add("Academic Years");
        adapterMeth3();
    }

    public void init4() {
        spin4 = (Spinner) findViewById(R.id.spin4);
        spin4.setVisibility(View.VISIBLE);
        arrayList4 = new ArrayList<>();
        arrayList4.add("Curriculums");
        adapterMeth4();
    }

    public void init5() {
        spin5 = (Spinner) findViewById(R.id.spin5);
        spin5.setVisibility(View.VISIBLE);
        arrayList5 = new ArrayList<>();
        arrayList5.add("Class");
        adapterMeth5();
    }

    public void init6() {
        spin6 = (Spinner) findViewById(R.id.spin6);
        spin6.setVisibility(View.VISIBLE);
        arrayList6 = new ArrayList<>();
        arrayList6.add("Section");
        adapterMeth6();
    }


    /**
     * Called by GetUserTypesTask after ClsGlb.eUserType is filled. Unlike spin1, spin2's touch
     * handler does not reset the next spinner; it refills the labels from eUserType. On a real
     * selection it either continues the dropdown chain for PARENT or STUDENT or goes straight to
     * the username box for any other type.
     */
    public void nextMeth2() {

        init2();


        spin2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        // Reads the type at the current position before the labels are refilled.
                        // While the placeholder is shown this is position 0, which maps to the
                        // first eUserType entry. An empty eUserType makes get throw, which lands
                        // in the catch and shows the toast instead of refilling.
                        UserTypeId = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserTypeId");
                        UserType = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserType");
                        arrayList2.clear();
                        for (int i = 0; i < ClsGlb.eUserType.size(); i++) {
                            arrayList2.add("" + ClsGlb.eUserType.get(i).get("UserType"));
                        }
                        adapterMeth2();
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(ctx, "No UserTypes Available for this selection", Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        });
        spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spin2.getSelectedItem().toString().trim().equals("User Type")) {

                    try {
                        UserTypeId = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserTypeId");
                        UserType = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserType");


                        // PARENT and STUDENT, in any letter case, need the academic year,
                        // curriculum, class and section steps. The comparison uses the label text
                        // from the service, so any other spelling takes the else branch.
                        if(UserType.equalsIgnoreCase("PARENT")||UserType.equalsIgnoreCase("STUDENT")) {
                            // The request starts first and the panels are hidden right after. The
                            // task's reply is delivered later on the UI thread, so it cannot run
                            // between these lines.
                            new GetAcademicYearsTask().execute();
                            rel.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            b1.setVisibility(View.GONE);

                        }else{
                            spin3.setVisibility(View.GONE);
                            spin4.setVisibility(View.GONE);
                            spin5.setVisibility(View.GONE);
                            spin6.setVisibility(View.GONE);
                            // Blanks the class, section, curriculum, year and username filters, so
                            // the later credentials request for this type sends empty values
                            // rather than ones left from an earlier parent or student lookup.
                            classId="";
                            sectionId="";
                            CurriculumId="";
                            academicyearid="";
                            userName="";
                            // Shows the username box and b1. For these types nextMeth7 starts no
                            // request itself, so nothing is fetched until b1 is pressed with a
                            // username.
                            nextMeth7();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Called by GetAcademicYearsTask, even when the reply held no years; in that case only the
     * placeholder is ever listed. It follows the same pattern as nextMeth1: touch refills the
     * labels from ClsGlb.eAcademicYears, and a real selection stores the year and asks for
     * curricula.
     */
    public void nextMeth3() {


        spin3 = (Spinner) findViewById(R.id.spin3);
        spin3.setVisibility(View.VISIBLE);
        arrayList3 = new ArrayList<>();
        arrayList3.add("Academic Years");
        adapterMeth3();

        spin3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // init3 swaps in a fresh list and adapter for spin3 before the clear and
                    // refill below.
                    init3();
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    b1.setVisibility(View.GONE);
                    arrayList3.clear();
                    for (int i = 0; i < ClsGlb.eAcademicYears.size(); i++) {
                        arrayList3.add("" + ClsGlb.eAcademicYears.get(i).get("AcademicyearName"));
                    }
                    adapterMeth3();
                }
                return false;
            }
        });
        spin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spin3.getSelectedItem().toString().trim().equals("Academic Years")) {

                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    // Example: with eAcademicYears [{AcademicyearName X, Academicyearid 3}],
                    // picking X at position 0 sets academicyearid to "3". GetSectionsDetailsTask
                    // and the credentials request send that value later.
                    academicyearName = ClsGlb.eAcademicYears.get(spin3.getSelectedItemPosition()).get("AcademicyearName");
                    academicyearid = ClsGlb.eAcademicYears.get(spin3.getSelectedItemPosition()).get("Academicyearid");

                    // GetCurriculumDetailsTask sends only the username, campus and campusId. The
                    // year is carried forward in academicyearid for the later requests.
                    new GetCurriculumDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Called by GetCurriculumDetailsTask when at least one curriculum came back. Touch refills
     * spin4 from ClsGlb.eCurriculumDetails, and a real selection stores Curriculum and
     * CurriculumId and then requests classes.
     */
    public void nextMeth4() {

        spin4 = (Spinner) findViewById(R.id.spin4);
        spin4.setVisibility(View.VISIBLE);
        arrayList4 = new ArrayList<>();
        arrayList4.add("Curriculums");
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
                    for (int i = 0; i < ClsGlb.eCurriculumDetails.size(); i++) {
                        arrayList4.add("" + ClsGlb.eCurriculumDetails.get(i).get("Curriculum"));
                    }
                    adapterMeth4();
                }
                return false;
            }
        });
        spin4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spin4.getSelectedItem().toString().trim().equals("Curriculums")) {

                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    Curriculum = ClsGlb.eCurriculumDetails.get(spin4.getSelectedItemPosition()).get("Curriculum");
                    CurriculumId = ClsGlb.eCurriculumDetails.get(spin4.getSelectedItemPosition()).get("CurriculumId");
                    Log.i(TAG, "onItemSelected: "+Curriculum+CurriculumId);

                    // GetClassDetailsTask sends campusId and CurriculumId, so both must hold the
                    // current picks at this point.
                    new GetClassDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Called by GetClassDetailsTask when classes came back. It uses the same touch-refill and
     * selection pattern over ClsGlb.eClasses and ends in a sections request.
     */
    public void nextMeth5() {

        spin5 = (Spinner) findViewById(R.id.spin5);
        spin5.setVisibility(View.VISIBLE);
        arrayList5 = new ArrayList<>();
        arrayList5.add("Class");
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
                    for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
                        arrayList5.add("" + ClsGlb.eClasses.get(i).get("Class"));
                    }
                    adapterMeth5();
                }
                return false;
            }
        });
        spin5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spin5.getSelectedItem().toString().trim().equals("Class")) {

                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    classStd = ClsGlb.eClasses.get(spin5.getSelectedItemPosition()).get("Class");
                    // classId joins academicyearid and CurriculumId in the sections request. Each
                    // of those is read from its field when that request is built, so a changed
                    // earlier pick takes effect from the next request on.
                    classId = ClsGlb.eClasses.get(spin5.getSelectedItemPosition()).get("ClassId");

                    new GetSectionsDetailsTask().execute();


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Called by GetSectionsDetailsTask when sections came back. A real section selection is the
     * last dropdown step of the parent and student chain.
     */
    public void nextMeth6() {

        spin6 = (Spinner) findViewById(R.id.spin6);
        spin6.setVisibility(View.VISIBLE);
        arrayList6 = new ArrayList<>();
        arrayList6.add("Section");
        adapterMeth6();

        spin6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    init6();
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    b1.setVisibility(View.GONE);
                    arrayList6.clear();
                    for (int i = 0; i < ClsGlb.eSections.size(); i++) {
                        arrayList6.add("" + ClsGlb.eSections.get(i).get("Section"));
                    }
                    adapterMeth6();
                }
                return false;
            }
        });
        spin6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spin6.getSelectedItem().toString().trim().equals("Section")) {

                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    section = ClsGlb.eSections.get(spin6.getSelectedItemPosition()).get("Section");
                    sectionId = ClsGlb.eSections.get(spin6.getSelectedItemPosition()).get("SectionId");

                    // nextMeth7 shows the username panel and binds b1. The credentials request on
                    // the next line reads the sectionId set just above, together with the earlier
                    // picks.
                    nextMeth7();
                    new GetUserNamePasswordDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Shows the result panel rel and b1, and rebinds b1 on each call so the handler reads et3 at
     * click time. For PARENT or STUDENT it also requests the credentials at once with the filters
     * gathered so far; other types wait for a typed username.
     */
    public void nextMeth7() {

        rel.setVisibility(View.VISIBLE);
        b1.setVisibility(View.VISIBLE);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The typed text overwrites the shared userName field that the request reads for
                // its UserName key. The else-if test is the negation of the first, so any
                // non-empty text starts the request.
                userName = et3.getText().toString();
                if(userName.length()==0)
                {
                    ClsGlb.showAlert(ctx,"Sorry!","Please enter username.");
                }
                else if(!userName.isEmpty())
                new GetUserNamePasswordDetailsTask().execute();
            }
        });
        if (UserType.equalsIgnoreCase("PARENT") || UserType.equalsIgnoreCase("STUDENT")) {
            new GetUserNamePasswordDetailsTask().execute();
        }
    }

    /**
     * Draws ClsGlb.eUserPassword as stacked cards in linearLayout, one vertical LinearLayout per
     * entry holding username, name and password lines. It reads the shared list directly, so it
     * must run after GetUserNamePasswordDetailsTask has refilled that list.
     */
    public void nextMeth8() {

        rel.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        // Clearing first keeps a second call from appending a duplicate set of cards.
        linearLayout.removeAllViews();
        for (int i = 0; i < ClsGlb.eUserPassword.size(); i++) {

            LinearLayout l=new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 10 px bottom margin separates consecutive cards. These margins and paddings are
            // raw pixels, not dp.
            params.setMargins(0,0,0,10);
            l.setLayoutParams(params);
            l.setId(i);
            l.setOrientation(LinearLayout.VERTICAL);
            l.setWeightSum(3);
            l.setPadding(20,10,10,10);
            l.setDividerPadding(10);
            l.setBackgroundResource(R.drawable.bxbckwht);
            l.setGravity(Gravity.CENTER);


            TextView textView=new TextView(this);

            textView.setId(i);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#000000"));
            // Widths are fractions of the stored "width" preference, cast down to int. With a
            // width of 1080, the three lines get 216, 540 and 324 px, from factors of 0.2, 0.5 and
            // 0.3.
            textView.setWidth((int) (ClsGlb.loadIntPref(ctx, "width") * .2f));
            textView.setPadding(20,0,0,0);
            textView.setTextSize(12);
            textView.setText("Username: " + ClsGlb.eUserPassword.get(i).get("UserName"));
            l.addView(textView);

            TextView textView1=new TextView(this);
            textView1.setId(i);
            textView1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView1.setTextColor(Color.parseColor("#000000"));
            textView1.setWidth((int) (ClsGlb.loadIntPref(ctx, "width") * .5f));
            textView1.setPadding(20,0,0,0);
            textView1.setTextSize(12);
            textView1.setText("Name: " + ClsGlb.eUserPassword.get(i).get("Name"));
            l.addView(textView1);

            TextView textView2=new TextView(this);
            textView2.setId(i);
            textView2.setPadding(20,0,0,0);
            textView2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView2.setTextColor(Color.parseColor("#000000"));
            textView2.setWidth((int) (ClsGlb.loadIntPref(ctx, "width") * .3f));
            textView2.setTextSize(12);

            // The password is shown exactly as the service returned it in PasswordText. optString
            // turned a missing key into an empty string, so the label may be followed by nothing.
            textView2.setText("Password: " + ClsGlb.eUserPassword.get(i).get("PasswordText"));

            l.addView(textView2);

            linearLayout.addView(l);

        }

    }


    /**
     * Builds a new ArrayAdapter over arrayList1 and sets it on spin1, so the spinner shows the
     * list's current content. The casts in getView and getDropDownView require spn_itm1 to inflate
     * a TextView root. Mode 1 sizes the closed spinner text and mode 2 sizes the dropdown rows.
     */
    public void adapterMeth1() {
        ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView textView = (TextView) v;
                ClsGlb.setSpinnerTextSize(ctx, textView, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) v;
                // Dropdown rows are centred vertically, while the closed view keeps the layout's
                // own gravity.
                textView.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, textView, 2);
                return v;
            }
        };
        spin1.setAdapter(arrayAdapter1);
    }

    /**
     * Same as adapterMeth1, but over arrayList2 for spin2.
     */
    public void adapterMeth2() {
        ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList2) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView textView = (TextView) v;
                ClsGlb.setSpinnerTextSize(ctx, textView, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) v;
                textView.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, textView, 2);

                return v;
            }
        };
        spin2.setAdapter(arrayAdapter2);
    }

    /**
     * Same as adapterMeth1, but over arrayList3 for spin3.
     */
    public void adapterMeth3() {
        ArrayAdapter<String> arrayAdapter3 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList3) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView textView = (TextView) v;
                ClsGlb.setSpinnerTextSize(ctx, textView, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) v;
                textView.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, textView, 2);
                return v;
            }
        };
        spin3.setAdapter(arrayAdapter3);
    }

    /**
     * Same as adapterMeth1, but over arrayList4 for spin4.
     */
    public void adapterMeth4() {
        ArrayAdapter<String> arrayAdapter4 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList4) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView textView = (TextView) v;
                ClsGlb.setSpinnerTextSize(ctx, textView, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) v;
                textView.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, textView, 2);
                return v;
            }
        };
        spin4.setAdapter(arrayAdapter4);
    }

    /**
     * Same as adapterMeth1, but over arrayList5 for spin5.
     */
    public void adapterMeth5() {
        ArrayAdapter<String> arrayAdapter5 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList5) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView textView = (TextView) v;
                ClsGlb.setSpinnerTextSize(ctx, textView, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) v;
                textView.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, textView, 2);
                return v;
            }
        };
        spin5.setAdapter(arrayAdapter5);
    }

    /**
     * Same as adapterMeth1, but over arrayList6 for spin6.
     */
    public void adapterMeth6() {
        ArrayAdapter<String> arrayAdapter6 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList6) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView textView = (TextView) v;
                ClsGlb.setSpinnerTextSize(ctx, textView, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) v;
                textView.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, textView, 2);
                return v;
            }
        };
        spin6.setAdapter(arrayAdapter6);
    }


    /**
     * List adapter over the activity's compliantsList, showing one complaint per row with its
     * date, department, description, status, remarks and close date.
     */
    class ComplaintsAdapter extends BaseAdapter {
        TextView tvClosedDate, tvCompliantOn, tvCompliantStatus, tvDescription, tvRemarks, tvSubject, tvUserType;
        LayoutInflater li;
        Context c;

        ComplaintsAdapter(Context c) {
            li = LayoutInflater.from(c);
            this.c = c;
        }

        @Override
        public int getCount() {
            // Reads the outer field each time, so the count follows whichever list
            // GetCompliantsTask last assigned.
            return compliantsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the Compliant. Code that needs the item must index
            // compliantsList itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a fresh row on every call and ignores convertView, so rows are not
            // recycled. The TextView fields are overwritten for each row and refer only to the row
            // built most recently.
            View view = li.inflate(R.layout.layout_stutus_item_list, null);
            tvCompliantOn = (TextView) view.findViewById(R.id.tvCompliantOn);
            tvUserType = (TextView) view.findViewById(R.id.tvDepartmentName);
            tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            tvCompliantStatus = (TextView) view.findViewById(R.id.tvCompliantStatus);
            tvRemarks = (TextView) view.findViewById(R.id.tvRemarks);
            tvClosedDate = (TextView) view.findViewById(R.id.tvClosedDate);

            if (position != compliantsList.size()) {
                Compliant item = compliantsList.get(position);

                // Each getter value is concatenated after a label, so a null field prints as the
                // word null.
                tvCompliantOn.setText("Complaint on: " + item.getCompliantOn());
                tvUserType.setText("Department Name: " + item.getDepartmentName());
                tvDescription.setText("Description: " + item.getDescription());
                tvCompliantStatus.setText("Status: " + item.getCompliantStatus());

                tvRemarks.setText("Comments: " + item.getRemarks());
                tvClosedDate.setText("Closed: " + item.getClosedDate());


            }
            return view;
        }
    }


    /**
     * First request of the screen. It fetches the server date for the header, then starts
     * GetCampuses if the report tab is active. The progress dialog opened in onPreExecute is
     * dismissed at the start of onPostExecute, before any parsing that could fail.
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
            HashMap<String, String> data = new HashMap<String, String>();
            // The endpoint takes no parameters, so an empty map is posted.
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSServerDate.asmx/GetServerDate?", data);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                // the payload sits between the tempuri.org namespace and the closing string tag
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
                // indexOf("tempuri.org") + 14 starts three characters past the end of the
                // 11-character marker. This extra substring(1) drops one more, so the date text
                // begins four characters after the marker.
                result = result.substring(1);
                // Takes the first ten characters. A payload shorter than ten throws
                // StringIndexOutOfBoundsException into the catch, which also skips GetCampuses.
                tv0.setText("Date: " + result.substring(0, 10));
                // Campuses load only in report mode. If rightb was tapped before this reply
                // arrived, user is 1 and the chain does not start.
                if (user == 0) {
                    new GetCampuses().execute();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Posts the logged-in username from preferences and turns the reply's data array into
     * ClsGlb.eCampuses entries with campusName and campusId keys. It then arms spin1 through
     * nextMeth1.
     */
    public class GetCampuses extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            // The username comes from the "username" preference; GetUserTypesTask and the later
            // dropdown requests send the same value.
            data.put("UserName", ClsGlb.loadPref(ctx, "username"));


            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSUserNameAndPasswordAL.asmx/WSGetCampusDetails?", data);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                // The extraction sits in its own try with an empty catch. If it throws, result
                // keeps the full reply text and the parsing below works on that instead.
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }

            try {
                // The reply is parsed twice: Gson fills campusList, and org.json walks the same
                // data array for the spinner. A reply that fails to parse reaches the catch before
                // eCampuses is cleared, so the previous entries stay.
                Response response = new Gson().fromJson(result, Response.class);
                campusList = response.getData();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // Cleared before refilling so the indices match the new reply. Stale entries would
                // shift the position-to-id mapping used in nextMeth1.
                ClsGlb.eCampuses.clear();

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject j1 = jsonArray.getJSONObject(j);
                    HashMap<String, String> m = new HashMap<>();

                    // optString gives an empty string for a missing key, so each entry always
                    // holds both keys.
                    m.put("campusName", j1.optString("Campus"));
                    m.put("campusId", j1.optString("CampusId"));

                    ClsGlb.eCampuses.add(m);
                }

                // With no campuses the user is told, and nextMeth1 is not called, so spin1 keeps
                // whatever adapter it had.
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No campus found.");
                } else {
                    nextMeth1();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the user types for the chosen campus name and stores them in ClsGlb.eUserType for
     * spin2.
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
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("UserName", ClsGlb.loadPref(ctx, "username"));
            // Only the campus name is sent here, not campusId.
            data.put("campus", campus);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSUserNameAndPasswordAL.asmx/WSGetUserTypeDetails?", data);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }

            try {
                Response response = new Gson().fromJson(result, Response.class);
                userTypeList = response.getData();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // Clearing here also empties the list that nextMeth2's touch handler reads. If the
                // reply is empty, the alert shows and spin2 keeps its previous adapter and
                // listeners.
                ClsGlb.eUserType.clear();

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject j1 = jsonArray.getJSONObject(j);
                    HashMap<String, String> m = new HashMap<>();

                    m.put("UserTypeId", j1.optString("UserTypeId"));
                    m.put("UserType", j1.optString("UserType"));

                    ClsGlb.eUserType.add(m);
                }

                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No UserTypes found.");
                } else {
                    nextMeth2();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Requests curricula for the chosen campus. On a non-empty reply it stores them in
     * ClsGlb.eCurriculumDetails and calls nextMeth4.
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
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("UserName", ClsGlb.loadPref(ctx, "username"));
            data.put("campus", campus);
            data.put("campusId", campusId);


            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSUserNameAndPasswordAL.asmx/WSGetCurriculumDetails?", data);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }

            try {
                Response response = new Gson().fromJson(result, Response.class);
                userTypeList = response.getData();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                ClsGlb.eCurriculumDetails.clear();

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject j1 = jsonArray.getJSONObject(j);
                    HashMap<String, String> m = new HashMap<>();

                    m.put("Curriculum", j1.optString("Curriculum"));
                    m.put("CurriculumId", j1.optString("CurriculumId"));

                    ClsGlb.eCurriculumDetails.add(m);
                }

                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Curriculum Details found.");
                } else {
                    nextMeth4();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests academic years for the campus and user type. Unlike the other dropdown tasks it has
     * no empty-list alert: nextMeth3 runs whatever the count, and only JSONException is caught.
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
            HashMap<String, String> data = new HashMap<String, String>();
            // This task sends the key userName, while most of the other dropdown tasks send
            // UserName, so each request map has to be copied with its own key spellings.
            data.put("userName", ClsGlb.loadPref(ctx, "username"));
            data.put("campus", campus);
            data.put("UserTypeId", UserTypeId);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSUserNameAndPasswordAL.asmx/WSGetAcademicYears?", data);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                ClsGlb.eAcademicYears.clear();

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject j1 = jsonArray.getJSONObject(j);
                    HashMap<String, String> m = new HashMap<>();

                    m.put("Academicyearid", j1.optString("Academicyearid"));
                    m.put("AcademicyearName", j1.optString("AcademicyearName"));

                    ClsGlb.eAcademicYears.add(m);
                }

                // Reached after the loop even with zero years, which leaves spin3 with only its
                // placeholder.
                nextMeth3();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests classes for the campus and curriculum, and fills ClsGlb.eClasses before nextMeth5
     * arms spin5.
     */
    public class GetClassDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("UserName", ClsGlb.loadPref(ctx, "username"));
            data.put("campus", campus);
            data.put("CampusId", campusId);
            // Key spellings differ between tasks (CampusId here, campusId in
            // GetCurriculumDetailsTask), so each map has to be built for its own endpoint rather
            // than shared.
            data.put("CurriculumId", CurriculumId);


            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSUserNameAndPasswordAL.asmx/WSGetClassDetails?", data);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }

            try {
                Response response = new Gson().fromJson(result, Response.class);
                userTypeList = response.getData();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                ClsGlb.eClasses.clear();

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject j1 = jsonArray.getJSONObject(j);
                    HashMap<String, String> m = new HashMap<>();

                    m.put("Class", j1.optString("Class"));
                    m.put("ClassId", j1.optString("ClassId"));

                    ClsGlb.eClasses.add(m);
                }

                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Curriculum Details found.");
                } else {
                    nextMeth5();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests sections with the full set of earlier picks: campus, campusId, CurriculumId,
     * academicyearid and classId.
     */
    public class GetSectionsDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("UserName", ClsGlb.loadPref(ctx, "username"));
            data.put("campus", campus);
            data.put("CampusId", campusId);
            data.put("CurriculumId", CurriculumId);
            data.put("AcademicyearId", academicyearid);
            data.put("ClassId", classId);


            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSUserNameAndPasswordAL.asmx/WSGetSectionsDetails?", data);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();

            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }

            try {
                Response response = new Gson().fromJson(result, Response.class);
                userTypeList = response.getData();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                ClsGlb.eSections.clear();

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject j1 = jsonArray.getJSONObject(j);
                    HashMap<String, String> m = new HashMap<>();

                    m.put("Section", j1.optString("Section"));
                    m.put("SectionId", j1.optString("SectionId"));

                    ClsGlb.eSections.add(m);
                }

                // On a non-empty reply, nextMeth6 arms spin6, the last dropdown.
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Section Details found.");
                } else {
                    nextMeth6();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fetches credential rows for the current filters and stores them in ClsGlb.eUserPassword. It
     * then decides whether to show an alert and whether to draw the rows through nextMeth8.
     */
    public class GetUserNamePasswordDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            // UserName here is the shared userName field, which is typed in et3, blanked by
            // spin2's non-parent branch, or set by the reset tab. It is not the logged-in user
            // from preferences that the other tasks send.
            data.put("UserName", userName);
            data.put("campus", campus);
            data.put("CampusId", campusId);
            data.put("CurriculumId", CurriculumId);
            data.put("AcademicyearId", academicyearid);
            data.put("ClassId", classId);
            data.put("sectionId", sectionId);
            data.put("UserTypeid", UserTypeId);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSUserNameAndPasswordAL.asmx/WSGetUserNamePasswordDetails?", data);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }

            try {
                Response response = new Gson().fromJson(result, Response.class);
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // Cleared before the loop so rows from an earlier request do not mix with this
                // reply.
                ClsGlb.eUserPassword.clear();

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject j1 = jsonArray.getJSONObject(j);
                    HashMap<String, String> m = new HashMap<>();
                    // Six keys are copied per row; nextMeth8 shows UserName, Name and
                    // PasswordText.
                    m.put("Campus", j1.optString("Campus"));
                    m.put("UserType", j1.optString("UserType"));
                    m.put("Name", j1.optString("Name"));
                    m.put("UserName", j1.optString("UserName"));
                    m.put("PasswordText", j1.optString("PasswordText"));
                    m.put("ModifiedDate", j1.optString("ModifiedDate"));

                    ClsGlb.eUserPassword.add(m);
                }
                // With a non-empty username and at least one row, the first row's password is
                // shown in an alert and the cards are drawn. Example: with userName "abc" and two
                // rows, the alert shows row 0's PasswordText and both cards are rendered.
                if(userName != null && !userName.isEmpty() && jsonArray.length() > 0) {
                    ClsGlb.showAlert(ctx,"","Password is "+ClsGlb.eUserPassword.get(0).get("PasswordText"));
                    nextMeth8();
                }

                // An empty reply gives the not-found alert whatever the username. For PARENT or
                // STUDENT, a non-empty reply draws the cards here. nextMeth8 clears linearLayout
                // first, so drawing again after the branch above does not stack the cards.
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No User Details found.");
                } else {
                    if (UserType.equalsIgnoreCase("PARENT") || UserType.equalsIgnoreCase("STUDENT")) {
                        nextMeth8();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts a complaint subject and description from cSubj and cDesc, tagged with the campus, the
     * user type and the first academic year, to the complaint endpoint. It reports success or
     * failure in an alert.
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
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("userName", ClsGlb.loadPref(ctx, "username"));
            data.put("campus", campus);
            data.put("UserTypeId", UserTypeId);
            // Requires ClsGlb.eAcademicYears to hold at least one entry; with an empty list,
            // get(0) throws on the background thread.
            data.put("Academicyearid", ClsGlb.eAcademicYears.get(0).get("Academicyearid"));
            data.put("CompliantSubject", cSubj);
            data.put("CompliantDescription", cDesc);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSCompliantDeskPL.asmx/WSComliant?", data);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }
            // Success is detected by the substring "success" anywhere in the lower-cased reply.
            // Any other text gives the failure alert.
            if (result.toLowerCase().contains("success")) {
                ClsGlb.showAlert(ctx, "Success!", "Feedback posted successfully.");
            } else {
                ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong.");
            }

        }
    }
    /**
     * Started from Nb1 once its checks pass. It posts the logged-in username along with the target
     * user and both passwords, then shows the service's reply text as the alert message.
     */
    public class ResetPasswordTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            // userName in the form is the logged-in user from preferences. User is the account
            // being reset, taken from the shared userName field that Nb1 sets.
            data.put("userName", ClsGlb.loadPref(ctx,"username"));
            data.put("User", userName);
            data.put("NewPassword", newPassword);
            data.put("ConfirmPassword",confirmPassword);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSResetPasswordAL.asmx/WSUserDetails?", data);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }

            try {

                // The extracted reply is shown as is, so the wording the user sees comes from the
                // service.
                ClsGlb.showAlert(ctx,"",result);

            } catch (Exception e) {
                e.printStackTrace();
                // Nrel is assigned in rightb's handler, the only place that starts this task, so
                // it is set whenever this catch runs.
                Nrel.setVisibility(View.GONE);
                Toast.makeText(ctx, "ComplaintStatus number incorrect", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the logged-in user's complaint statuses into compliantsList and refreshes
     * ComplaintsAdapter. It switches between the list and the tvNoComplaints message depending on
     * whether any rows came back.
     */
    public class GetCompliantsTask extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
            // A new list is assigned before the request. ComplaintsAdapter reads the field, so it
            // follows this list rather than the old one.
            compliantsList = new ArrayList<>();
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("userName", ClsGlb.loadPref(ctx, "username"));

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?", data);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();

            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
                // String.replace swaps every occurrence across the whole reply, values included,
                // to change key spellings before Gson reads them. Complaint text containing a word
                // such as Remarks or Description is changed as well.
                result = result.replace("UserType", "UserType");
                result = result.replace("Description", "description");
                result = result.replace("Description", "description");
                result = result.replace("ClosedDate", "closedDate");
                result = result.replace("Remarks", "remarks");
                result = result.replace("CompliantOn", "compliantOn");
            } catch (Exception e) {

            }

            try {
                // Cleared before parsing, so a reply that fails to parse leaves an empty list. The
                // catch then skips both the visibility switch and notifyDataSetChanged.
                compliantsList.clear();
                Compliants model = new Gson().fromJson(result, Compliants.class);
                compliantsList.addAll(model.getData());
                // An empty result hides the ListView and shows the no-complaints text.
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
}
