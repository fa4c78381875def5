/*
 * Walks the user through a chain of selections that ends in a student profile search.
 * GetServerDate starts the chain. Each later step is an inner AsyncTask that posts a form to a web
 * service, strips the XML string wrapper from the reply, fills a static list on ClsGlb and then
 * calls a nextMethN method that fills and shows the next spinner. On the main path the order is
 * academic year, then campus, then curriculum, then nextMeth7, where the Search button starts
 * GetStudentDetailsTask and nextMeth8 draws one card per returned student. A spinner position is
 * used directly as an index into the matching ClsGlb list, so each list and the ArrayList shown by
 * its spinner must be built from the same data in the same order. The chosen ids are stored in
 * activity fields that later tasks read as request parameters; the class, section, user-type,
 * template and complaint tasks follow the same fetch, parse and advance pattern.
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
import com.ixbetec.studeasetest.model.Student;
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
 * Every network step is an inner AsyncTask, so it can read and write this activity's fields and
 * views directly. Results go into static lists on ClsGlb, and the spinners and grid adapters then
 * read those lists by position.
 */
public class StudentProfileReportActivity extends BasicActivity {
    /**
     * Set to this activity in onCreate before any adapter or task is created; dialogs, toasts,
     * alerts and preference reads all use it.
     */
    Context ctx;
    SegmentedGroup lay;
    Button leftb, rightb;
    RelativeLayout rel;
    private LinearLayout linearLayout;
    TextView dHead;
    TextView tv0, tv1, tv2, tv3, tv4, tvNoComplaints;
    /**
     * et1, et3 and et4 become the mobile, student ID and email search boxes in nextMeth7. et2 is
     * hidden in onCreate, but nextMeth7 still clears its text.
     */
    EditText et1, et2, et3,et4;
    private EditText et21, et22, et23;
    Spinner spin1, spin2, spin3,spin4,spin5,spin6;
    ListView lvAllComplaints;
    /**
     * Ids of the current selections. Each is copied from the ClsGlb entry at the chosen spinner
     * position and sent as a request parameter by later tasks. They stay null until chosen, except
     * where nextMeth23 sets them to empty strings.
     */
    private String classStd;
    private String classId;
    private String campusId;
    private String CurriculumId;
    private String SectionId;
    private String academicyearid;
    /**
     * campus and UserTypeId start empty. The first GetAcademicYearsTask runs before any campus or
     * user type is picked, so it sends both as empty strings. cSubj and cDesc are the subject and
     * description that SubmitComplaint posts.
     */
    String campus = "", UserTypeId="", UserType="", cSubj="", cDesc="", cmpNo="";
    /**
     * GetServerDate starts the academic-year fetch only while this is 0, and this class never
     * assigns it another value.
     */
    int user = 0;
    private String newPassword;
    private String confirmPassword;

    /**
     * Binds every view before any task runs, because the task callbacks and the nextMeth steps use
     * these fields without null checks. If a view id is absent from the layout, the
     * NullPointerException that follows is only printed, and the screen is left partly set up.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Starts Crashlytics crash reporting before the rest of the setup.
            Fabric.with(this, new Crashlytics());
            ctx = this;
            lay = findViewById(R.id.lay);
            rel = findViewById(R.id.rel);
            linearLayout = findViewById(R.id.linearLayout);
            b1 = findViewById(R.id.b1);
            tv0 = findViewById(R.id.tv0);
            tvNoComplaints = findViewById(R.id.tvNoComplaints);
            leftb = (RadioButton) findViewById(R.id.leftb);
            rightb = (RadioButton) findViewById(R.id.rightb);
            dHead = findViewById(R.id.dHead);
            et1 = findViewById(R.id.et1);
            et2 = findViewById(R.id.et2); et2.setVisibility(View.GONE);
            et3 = findViewById(R.id.et3);
            et4 = findViewById(R.id.et4);
            et21 = findViewById(R.id.et21);
            et22 = findViewById(R.id.et22);
            et23 = findViewById(R.id.et23);
            spin1 = findViewById(R.id.spin1);
            spin2 = findViewById(R.id.spin2);
            spin3 = findViewById(R.id.spin3);
            spin4 = findViewById(R.id.spin4);
            spin5 = findViewById(R.id.spin5);
            spin6 = findViewById(R.id.spin6);
            ll1 = findViewById(R.id.ll1);
            ll2 = findViewById(R.id.ll2);
            lvAllStatuses = findViewById(R.id.lvAllStatuses);
            llClass = findViewById(R.id.llClass);
            llGroup = findViewById(R.id.llGroup);
            lvAllComplaints = findViewById(R.id.lvAllComplaints);
            lvAllComplaints = findViewById(R.id.lvAllComplaints);
            gridViewClass = findViewById(R.id.grid_view_class);
            gridViewGroup = findViewById(R.id.grid_view_group);
            // The class and section grids start hidden; nextMeth6 and nextMeth7 hide them again
            // whenever those steps are shown.
            llClass.setVisibility(View.GONE);
            llGroup.setVisibility(View.GONE);
            // compliantsList must exist before the adapter is attached, because
            // ComplaintsAdapter.getCount reads its size.
            compliantsList = new ArrayList<>();
            complaintsAdapter = new StudentProfileReportActivity.ComplaintsAdapter(ctx);
            lvAllComplaints.setAdapter(complaintsAdapter);

            setStitle(getString(R.string.title_student_profile_report));


            // Gives spin1 an adapter over the still-empty arrayList1, so the spinner has one
            // before GetAcademicYearsTask fills the list.
            adapterMeth1();
            // Starts the network chain; each later step is started from the previous task's
            // onPostExecute.
            new StudentProfileReportActivity.GetServerDate().execute();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Backing lists for spin1 to spin6. Each nextMethN rebuilds its list from a ClsGlb list in the
     * same order, so a spinner position is also an index into that ClsGlb list.
     */
    ArrayList<String> arrayList1 = new ArrayList<>();
    ArrayList<String> arrayList2 ;
    ArrayList<String> arrayList3 ;
    ArrayList<String> arrayList4 ;
    ArrayList<String> arrayList5 ;
    ArrayList<String> arrayList6 ;
    /**
     * Display names and template data for the current selections; the matching ids are in the
     * fields declared above.
     */
    private String academicyearName;
    private String Curriculum;
    private String Section;
    private String Classids;
    private String Sectionids;
    private String TemplateId;
    private String TemplateName;
    private String SMSMessage;
    Button b1;

    /**
     * Called from GetAcademicYearsTask once ClsGlb.eAcademicYears is filled. init1 replaces the
     * list made here, and the clear below removes init1's placeholder, so spin1 lists only server
     * years and position 0 is a real year. Results below the spinner are hidden first, so earlier
     * student cards are not left on screen while a new year is chosen.
     */
    public void nextMeth1() {
        spin1 = findViewById(R.id.spin1);
        spin1.setVisibility(View.VISIBLE);
        arrayList1 = new ArrayList<>();
        arrayList1.add("Academic Year");
        init1();
        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        b1.setVisibility(View.GONE);
        arrayList1.clear();
        // Example: two years from the server give arrayList1 holding those two names in order, so
        // choosing position 1 later reads eAcademicYears.get(1).
        for (int i = 0; i < ClsGlb.eAcademicYears.size(); i++) {
            arrayList1.add("" + ClsGlb.eAcademicYears.get(i).get("AcademicyearName"));
        }
        adapterMeth1();
        // A Spinner also reports its initial selection. With no placeholder row, the first year is
        // taken as soon as the list is shown, and GetCampusesTask starts without a tap.
        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
                // The placeholder test only matters if a server year has exactly this name;
                // otherwise every position, 0 included, is accepted.
                if (spin1.getSelectedItem().toString().trim().equals("Academic Year")) {
                    // do nothing
                } else {
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    // Name and id are read from the same map at the selected index, so they always
                    // describe the same year.
                    academicyearName = ClsGlb.eAcademicYears.get(spin1.getSelectedItemPosition()).get("AcademicyearName");
                    academicyearid = ClsGlb.eAcademicYears.get(spin1.getSelectedItemPosition()).get("Academicyearid");
                    // GetCampusesTask sends only the username, so the year affects the campus step
                    // only by coming before it.
                    new GetCampusesTask().execute();
                    // Lower spinners and grids are hidden so that choices made under an earlier
                    // year are not shown next to the new campus list.
                    spin3.setVisibility(View.GONE);
                    spin4.setVisibility(View.GONE);
                    spin5.setVisibility(View.GONE);
                    spin6.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);
                    rel.setVisibility(View.GONE);
                }
                canShowBelow = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                Log.d("parentView", parentView.toString());

            }
        });
    }

    /**
     * Called from GetCampusesTask once ClsGlb.eCampuses holds the server campuses with a Campus
     * placeholder at index 0. arrayList2 is rebuilt from that list, so spinner position 0 is the
     * placeholder and position n maps to eCampuses.get(n).
     */
    public void nextMeth2() {
        spin2 = findViewById(R.id.spin2);
        spin2.setVisibility(View.VISIBLE);
        arrayList2 = new ArrayList<>();
        arrayList2.add("Campus");
        // init2 puts a User Type placeholder into a new arrayList2. The clear below removes it, so
        // only eCampuses entries remain.
        init2();
        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        b1.setVisibility(View.GONE);
        arrayList2.clear();
        for (int i = 0; i < ClsGlb.eCampuses.size(); i++) {
            arrayList2.add("" + ClsGlb.eCampuses.get(i).get("campusName"));
        }
        adapterMeth2();
        spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
                    // Position 0 is skipped both by its text and by its index, so the spinner's
                    // automatic first selection does not start a request.
                    if (spin2.getSelectedItem().toString().trim().equals("Campus")) {
                        // do nothing
                    } else if (pos == 0) {
                        // do nothing
                    } else {
                        rel.setVisibility(View.GONE);
                        spin2.setVisibility(View.VISIBLE);
                        spin3.setVisibility(View.GONE);
                        spin4.setVisibility(View.GONE);
                        spin5.setVisibility(View.GONE);
                        spin6.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        llGroup.setVisibility(View.GONE);
                        llClass.setVisibility(View.GONE);

                        // Example: with eCampuses holding Campus, C1 and C2, picking position 2
                        // stores C2's name and campusId.
                        campus = ClsGlb.eCampuses.get(spin2.getSelectedItemPosition()).get("campusName");
                        campusId = ClsGlb.eCampuses.get(spin2.getSelectedItemPosition()).get("campusId");
                        Log.i(TAG, "onItemSelected: " + campus + campusId);

                        // The curriculum request sends both campus and campusId, so both must be
                        // set before this line.
                        new StudentProfileReportActivity.GetCurriculumDetailsTask().execute();
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
    /**
     * Each initN makes spinner N visible, gives it a new one-item placeholder list and attaches an
     * adapter over it. The nextMethN callers then clear that list, refill it from ClsGlb and
     * attach the adapter again.
     */
    public void init6() {
        spin6 = findViewById(R.id.spin6); spin6.setVisibility(View.VISIBLE);
        arrayList6 = new ArrayList<>(); arrayList6.add("Template");
        adapterMeth6();
    }
    /**
     * nextMeth23's listener skips this User Type text; nextMeth2 clears it before showing
     * campuses.
     */
    public void init2() {
        spin2 = findViewById(R.id.spin2); spin2.setVisibility(View.VISIBLE);
        arrayList2 = new ArrayList<>(); arrayList2.add("User Type");
        adapterMeth2();
    }
    /**
     * Reassigns arrayList1, so any adapter built before this call keeps pointing at the old list.
     */
    public void init1() {
        spin1 = findViewById(R.id.spin1); spin1.setVisibility(View.VISIBLE);
        arrayList1 = new ArrayList<>(); arrayList1.add("Academic Year");
        adapterMeth1();
    }


    /**
     * nextMeth3 clears this placeholder. It relies instead on the Curriculum row that
     * GetCurriculumDetailsTask inserts at index 0 of eCurriculumDetails.
     */
    public void init3() {
        spin3 = findViewById(R.id.spin3); spin3.setVisibility(View.VISIBLE);
        arrayList3 = new ArrayList<>(); arrayList3.add("Curriculums");
        adapterMeth3();
    }

    /**
     * nextMeth4 clears this placeholder. eClasses has no placeholder row, so the refilled spinner
     * starts on a real class.
     */
    public void init4() {
        spin4 = findViewById(R.id.spin4); spin4.setVisibility(View.VISIBLE);
        arrayList4 = new ArrayList<>(); arrayList4.add("Class");
        adapterMeth4();}

    /**
     * Same pattern for sections; eSections has no placeholder row either.
     */
    public void init5() {
        spin5 = findViewById(R.id.spin5); spin5.setVisibility(View.VISIBLE);
        arrayList5 = new ArrayList<>(); arrayList5.add("Section");
        adapterMeth5();
    }

    /**
     * Called from GetUserTypesTask once ClsGlb.eUserType is filled; it takes over spin2 to list
     * user types. Choosing PARENT or STUDENT restarts the academic-year step. Any other type
     * clears the selection ids and goes straight to the search form.
     */
    public void nextMeth23(){
        init6();
            // The listener returns false, so the spinner still handles the touch and opens its
            // drop-down. On ACTION_UP it reads the current user type and rebuilds arrayList2 from
            // eUserType. Any exception, such as an index outside the list, leads to the toast.
            spin2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            UserTypeId = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserTypeId");
                            UserType = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserType");

                            arrayList2.clear();
                            for (int i3 = 0; i3 < ClsGlb.eUserType.size(); i3++) {
                                arrayList2.add("" + ClsGlb.eUserType.get(i3).get("UserType"));
                            }
                            adapterMeth6();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ctx, "No UserTypes Available for this selection", Toast.LENGTH_LONG).show();
                        }
                    }
                    return false;
                }});

            spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {

                        // eUserType has no placeholder row, so this text test is the only guard.
                        // Once arrayList2 has been rebuilt from eUserType, spin2's positions index
                        // that list directly.
                        if (spin2.getSelectedItem().toString().trim().equals("User Type")) {
                            // do nothing
                        } else {
                            try {
                                UserTypeId = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserTypeId");
                                UserType = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserType");

                                // The match ignores case, so Parent and student take this branch
                                // too. The year step then sends this UserTypeId.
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
                                    // Cleared so that the later student search sends empty year
                                    // and curriculum ids, rather than values left over from an
                                    // earlier path.
                                    classId = "";
                                    SectionId = "";
                                    CurriculumId = "";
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
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
    }


    /**
     * Called from GetCurriculumDetailsTask with ClsGlb.eCurriculumDetails holding a Curriculum
     * placeholder at index 0, followed by the server rows. Choosing a real curriculum leads to the
     * search form in nextMeth7, not to class or section selection.
     */
    public void nextMeth3() {
        spin3 = findViewById(R.id.spin3);
        spin3.setVisibility(View.VISIBLE);
        arrayList3 = new ArrayList<>();
        arrayList3.add("Curriculum");
        init3();
        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        b1.setVisibility(View.GONE);
        arrayList3.clear();
        for (int i = 0; i < ClsGlb.eCurriculumDetails.size(); i++) {
            arrayList3.add("" + ClsGlb.eCurriculumDetails.get(i).get("Curriculum"));
        }
        adapterMeth3();
        spin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
                // Index 0 is the placeholder row; it is skipped both by its text and by its
                // position.
                if (spin3.getSelectedItem().toString().trim().equals("Curriculum")) {
                    // do nothing
                } else if(pos == 0 ) {
                    // do nothing
                } else{
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    Curriculum = ClsGlb.eCurriculumDetails.get(spin3.getSelectedItemPosition()).get("Curriculum");
                    // GetStudentDetailsTask sends this CurriculumId together with the
                    // academicyearid and campusId chosen earlier.
                    CurriculumId = ClsGlb.eCurriculumDetails.get(spin3.getSelectedItemPosition()).get("CurriculumId");

                    Log.i(TAG, "onItemSelected: " + Curriculum + CurriculumId);

                    nextMeth7();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Called from GetClassDetailsTask once ClsGlb.eClasses is filled. Choosing a class stores
     * classStd and classId and fetches the sections for that class.
     */
    public void nextMeth4() {
        spin4 = findViewById(R.id.spin4);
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
            public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
                // eClasses has no placeholder row, so the first class passes this test. On the
                // spinner's initial selection it starts a section fetch at once.
                if (spin4.getSelectedItem().toString().trim().equals("Class")) {
                    // do nothing
                } else {
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    classStd = ClsGlb.eClasses.get(spin4.getSelectedItemPosition()).get("Class");
                    classId = ClsGlb.eClasses.get(spin4.getSelectedItemPosition()).get("ClassId");

                    // GetSectionDetailsTask sends classId together with the campus, curriculum and
                    // year ids, so all of them must be chosen before this point.
                    new StudentProfileReportActivity.GetSectionDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Called from GetSectionDetailsTask once ClsGlb.eSections is filled. Choosing a section stores
     * Section and SectionId and shows the search form.
     */
    public void nextMeth5() {
        spin5 = findViewById(R.id.spin5);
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
            public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
                if (spin5.getSelectedItem().toString().trim().equals("Section")) {
                    // do nothing
                } else {
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    Section = ClsGlb.eSections.get(spin5.getSelectedItemPosition()).get("Section");
                    SectionId = ClsGlb.eSections.get(spin5.getSelectedItemPosition()).get("SectionId");

                    nextMeth7();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
    /**
     * Called from GetMessageTemplateTask once ClsGlb.eMessageTemplate is filled. It shows spin4,
     * spin5 and spin6 together and lists template names in spin6. Choosing a template stores its
     * name, id and message text, then shows the search form.
     */
    public void nextMeth6() {
        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        spin6 = findViewById(R.id.spin6);
        spin6.setVisibility(View.VISIBLE);
        spin5.setVisibility(View.VISIBLE);
        spin4.setVisibility(View.VISIBLE);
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
            public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
                // eMessageTemplate has no placeholder row, so any name other than the text
                // Template is accepted, including the one at position 0.
                if (spin6.getSelectedItem().toString().trim().equals("Template")) {
                    // do nothing
                } else {
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    TemplateName = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("TemplateName");
                    TemplateId = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("TemplateId");
                    SMSMessage = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("SMSMessage");

                    nextMeth7();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }


    EditText Net1;
    RelativeLayout Nrel;

    Button Nb1;

    /**
     * Throws on every call. The public void method taking a View matches the signature a layout's
     * onClick attribute needs.
     */
    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash");
    }

    /**
     * Last selection step on every path: it shows the three search boxes and the Search button.
     * The click handler reads the boxes at click time, so edits made after this method runs are
     * still used.
     */
    public void nextMeth7(){
        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        et1.setVisibility(View.VISIBLE);
        et3.setVisibility(View.VISIBLE);
        et4.setVisibility(View.VISIBLE);
        rel.setVisibility(View.VISIBLE);
        // The mobile and email boxes are cleared each time this runs, but the student ID box et3
        // keeps its text.
        et4.setText("");
        et1.setText("");
        et2.setText("");
        et1.setHint("Search by Mobile (father/mother/sms)");
        et4.setHint("Search by Email ID");
        b1.setVisibility(View.VISIBLE);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                studentId = et3.getText().toString();
                searchByMobile = et1.getText().toString();
                emailId = et4.getText().toString();

                // At least one of the three values must be non-empty. isEmpty counts spaces as
                // text, so a box holding only spaces passes and is sent unchanged.
                if (studentId.isEmpty() && searchByMobile.isEmpty() && emailId.isEmpty()) {
                    ClsGlb.showAlert(ctx, "Oops", "Student Id,Search by Mobile or Email ID required.");
                } else {
                    // Example: empty student ID, a filled mobile box and empty email pass the
                    // check, and the request carries StudentId and EmailId as empty strings.
                    new GetStudentDetailsTask().execute();
                }
            }
        });
    }

    /**
     * Called from GetStudentDetailsTask once studentList is set. It replaces the contents of
     * linearLayout with one card per student; each card holds a single TextView listing every
     * profile field on its own labelled line.
     */
    public void nextMeth8(){
        rel.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);

        // Cards from the previous search are removed first, so repeated searches do not pile up
        // results.
        linearLayout.removeAllViews();

        // studentList comes straight from Gson, which leaves it null when the reply has no
        // students array. size() then throws, and GetStudentDetailsTask catches that and shows its
        // toast.
        for (int i = 0; i < studentList.size(); i++) {
            Student s = studentList.get(i);

            String studentId1 = s.getStudentId();
            String studentName1 = s.getStudentName();
            String admissionNo = s.getAdmissionNo();
            String classs1 = s.getClasss();
            String section1 = s.getSection();
            String RollNo = s.getRollNo();
            String IIndlanguage = s.getIIndlanguage();
            String IIIrdlanguage = s.getIIIrdlanguage();
            String FatherName = s.getFatherName();
            String FatherPhNo = s.getFatherPhNo();
            String FatherEmailId = s.getFatherEmailId();
            String mothername = s.getMotherName();
            String motherphno = s.getMotherPhNo();
            String email = s.getMotherEmailId();
            String studentemail = s.getStudentEmailId();
            String guardphno = s.getGuardianPhNo();
            String address = s.getAddress();
            String route = s.getRoute();
            // Getter values go into the text unchanged; Java string concatenation prints a null
            // field as the word null.
            String Defaulter = s.getFeeDefaulters();


            TextView tv;

            LinearLayout.LayoutParams parms;

            // The card and its TextView share this one LayoutParams object, with a 10-pixel bottom
            // margin.
            parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            final LinearLayout content = new LinearLayout(this);
            parms.setMargins(0, 0, 0, 10);
            content.setLayoutParams(parms);
            // Card and TextView both take the loop index as their id, so the ids run 0, 1, 2 in
            // list order.
            content.setId(i);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setWeightSum(3);

            content.setPadding(20, 10, 10, 10);
            content.setDividerPadding(10);
            content.setBackgroundResource(R.drawable.bxbckwht);
            content.setGravity(Gravity.CENTER);

            tv = new TextView(this);
            tv.setId(i);
            tv.setLayoutParams(parms);
            tv.setGravity(19);
            tv.setTextColor(Color.parseColor("#000000"));
            tv.setPadding(20, 0, 0, 0);
            tv.setTextSize(15);

            // Each field is preceded by two newlines. For student ID 7, the text begins with two
            // newlines, then Student ID : 7, then two more newlines before Student Name.
            String s1 = "\n\nStudent ID : " + studentId1 + "\n\nStudent Name : " + studentName1 + "\n\nAdmission No : " + admissionNo + "\n\nClass : " + classs1 + "\n\nSection : " +
                    section1 + "\n\nRollNo : " + RollNo + "\n\nIInd Language : " + IIndlanguage + "\n\nIIIrd Language : " + IIIrdlanguage + "\n\nFather Name : " + FatherName + "\n\nFather PhNo : " +
                    FatherPhNo + "\n\nFather Email ID : " + FatherEmailId + "\n\nMother Name : " + mothername + "\n\nMother PhNo : " + motherphno + "\n\nMother Email ID : " + email + "\n\nStudent Email ID : " +
                    studentemail + "\n\nGuardian PhNo : " + guardphno + "\n\nAddress : " + address + "\n\nRoute : " + route + "\n\nFee Defaulters : " + Defaulter + "\n\n";

            tv.setText(s1);

            content.addView(tv);
            linearLayout.addView(content);
        }
    }





    /**
     * Wraps arrayList1 as it stands when called, so the nextMeth steps call this again after
     * replacing or refilling the list. An ArrayAdapter built from a layout id alone requires that
     * layout's root to be a TextView, and that is also what makes the casts below valid.
     */
    public void adapterMeth1() {
        ArrayAdapter<String> a1 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList1) {
            public View getView(int pos, View convertView, ViewGroup parent) {
                final View v = super.getView(pos, convertView, parent);
                TextView tv = (TextView) v;
                // The last argument differs between the closed view (1) and the drop-down rows;
                // its meaning lives in ClsGlb.setSpinnerTextSize.
                ClsGlb.setSpinnerTextSize(ctx, tv, 1);
                return v;
            }
            public View getDropDownView(int pos, View convertView, ViewGroup parent) {
                final View v = super.getDropDownView(pos, convertView, parent);
                TextView tv = (TextView) v;
                // Drop-down rows are centred vertically; the closed spinner keeps the layout's own
                // gravity.
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, tv, 2);
                return v;
            }
        };
        spin1.setAdapter(a1);
        a1.notifyDataSetChanged();
    }

    /**
     * Same as adapterMeth1, but for spin2. It binds whatever list arrayList2 refers to at call
     * time: campuses from nextMeth2, or user types after nextMeth23's touch handler refills the
     * list.
     */
    public void adapterMeth2() {
        ArrayAdapter<String> a1 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList2) {
            public View getView(int pos, View convertView, ViewGroup parent) {
                final View v = super.getView(pos, convertView, parent);
                TextView tv = (TextView) v;
                ClsGlb.setSpinnerTextSize(ctx, tv, 1);
                return v;
            }
            public View getDropDownView(int pos, View convertView, ViewGroup parent) {
                final View v = super.getDropDownView(pos, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, tv, 2);
                return v;
            }
        };
        spin2.setAdapter(a1);
    }
    /**
     * Binds spin6 to arrayList6. Drop-down rows pass 6 to setSpinnerTextSize, where the other
     * adapters pass 2.
     */
    public void adapterMeth6() {
        ArrayAdapter<String> a6 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList6) {
            public View getView(int pos, View convertView, ViewGroup parent) {
                final View v = super.getView(pos, convertView, parent);
                TextView tv = (TextView) v;
                ClsGlb.setSpinnerTextSize(ctx, tv, 1);
                return v;
            }
            public View getDropDownView(int pos, View convertView, ViewGroup parent) {
                final View v = super.getDropDownView(pos, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, tv, 6);
                return v;
            }
        };
        spin6.setAdapter(a6);
    }

    /**
     * adapterMeth3, 4 and 5 repeat adapterMeth1's view handling for spin3, spin4 and spin5, each
     * over the list its field refers to at call time.
     */
    public void adapterMeth3() {
        ArrayAdapter<String> a1 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList3) {
            public View getView(int pos, View convertView, ViewGroup parent) {
                final View v = super.getView(pos, convertView, parent);
                TextView tv = (TextView) v;
                ClsGlb.setSpinnerTextSize(ctx, tv, 1);
                return v;
            }
            public View getDropDownView(int pos, View convertView, ViewGroup parent) {
                final View v = super.getDropDownView(pos, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, tv, 2);
                return v;
            }
        };
        spin3.setAdapter(a1);
    }
    public void adapterMeth4() {
        ArrayAdapter<String> a1 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList4) {
            public View getView(int pos, View convertView, ViewGroup parent) {
                final View v = super.getView(pos, convertView, parent);
                TextView tv = (TextView) v;
                ClsGlb.setSpinnerTextSize(ctx, tv, 1);
                return v;
            }
            public View getDropDownView(int pos, View convertView, ViewGroup parent) {
                final View v = super.getDropDownView(pos, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, tv, 2);
                return v;
            }
        };
        spin4.setAdapter(a1);
    }
    public void adapterMeth5() {
        ArrayAdapter<String> a1 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList5) {
            public View getView(int pos, View convertView, ViewGroup parent) {
                final View v = super.getView(pos, convertView, parent);
                TextView tv = (TextView) v;
                ClsGlb.setSpinnerTextSize(ctx, tv, 1);
                return v;
            }
            public View getDropDownView(int pos, View convertView, ViewGroup parent) {
                final View v = super.getDropDownView(pos, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, tv, 2);
                return v;
            }
        };
        spin5.setAdapter(a1);
    }

    /**
     * Supplies the layout that holds every view id bound in onCreate.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sms_for_parent_section_wise;
    }


    /**
     * Log tag used by the selection listeners, the grid check handlers and GetStudentDetailsTask.
     */
    private String TAG = StudentProfileReportActivity.class.getSimpleName();

    /**
     * Rows shown by ComplaintsAdapter. GetCompliantsTask assigns a new list before each request;
     * the adapter reads this field on every call, so it follows the replacement.
     */
    private List<Compliant> compliantsList;
    private ComplaintsAdapter complaintsAdapter;
    /**
     * Grids of class and section check boxes; their adapters are replaced after every tick.
     */
    private MyGridView gridViewGroup,gridViewClass;
    /**
     * Gson-parsed data that is passed to the grid adapters, which take their counts and labels
     * from the ClsGlb lists instead.
     */
    private List<Data> groupDataList;
    private List<Data> classDataList;
    private LinearLayout llGroup, llClass;
    private String studentId = "";

    /**
     * Search values read from the boxes when Search is pressed and sent by GetStudentDetailsTask;
     * they start as empty strings.
     */
    private String searchByMobile = "";
    private String emailId = "";
    private List<Data> campusList;
    /**
     * Filled by GetStudentDetailsTask and drawn by nextMeth8; null until the first search reply
     * arrives.
     */
    private List<Student> studentList;

    LinearLayout ll1;
    LinearLayout ll2;
    LinearLayout lvAllStatuses;

    /**
     * Shows compliantsList in lvAllComplaints. getView inflates a new row on every call instead of
     * using convertView. getItem returns the position number, not the Compliant.
     */
    class ComplaintsAdapter extends BaseAdapter {

        Context c;
        LayoutInflater li;
        TextView tvCompliantOn, tvUserType, tvDescription, tvCompliantStatus, tvRemarks, tvClosedDate, tvSubject;

        ComplaintsAdapter(Context c) {
            this.li = LayoutInflater.from(c);
            this.c = c;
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
            view = li.inflate(R.layout.layout_stutus_item_list, null);
            tvCompliantOn = view.findViewById(R.id.tvCompliantOn);
            // The tvUserType field is bound to the department-name view and shows the department
            // name.
            tvUserType = view.findViewById(R.id.tvDepartmentName);
            tvDescription = view.findViewById(R.id.tvDescription);
            tvCompliantStatus = view.findViewById(R.id.tvCompliantStatus);
            tvRemarks = view.findViewById(R.id.tvRemarks);
            tvClosedDate = view.findViewById(R.id.tvClosedDate);
            // The ListView only asks for positions from 0 to size minus 1, so every row passes
            // this test and gets its texts.
            if (i != compliantsList.size()) {
                Compliant compliant = compliantsList.get(i);
                tvCompliantOn.setText("Complaint on: " + compliant.getCompliantOn());
                tvUserType.setText("Department Name: " + compliant.getDepartmentName());
                tvDescription.setText("Description: " + compliant.getDescription());
                tvCompliantStatus.setText("Status: " + compliant.getCompliantStatus());
                tvRemarks.setText("Comments: " + compliant.getRemarks());
                tvClosedDate.setText("Closed: " + compliant.getClosedDate());
            }

            return view;
        }
    }

    /**
     * Fetches complaint statuses for the username stored in preferences, sent under the key
     * studentId. It then shows the list, or the no-complaints text when the list is empty.
     */
    public class GetCompliantsTask extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Every task shows a progress dialog here and dismisses it first thing in
            // onPostExecute, so the dialog closes even when parsing fails afterwards.
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
            // A new list is assigned before the request runs; ComplaintsAdapter reads the field on
            // each call, so it sees the new list.
            compliantsList = new ArrayList<>();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("studentId", ClsGlb.loadPref(ctx, "username"));
            String urlStr = "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?";
            // postForm runs on the AsyncTask background thread, and its return value is passed to
            // onPostExecute on the UI thread.
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + urlStr, dataToSend);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                // The JSON sits inside a string element in the tempuri.org namespace. The start
                // index skips the 11 characters of tempuri.org plus the 3 after it, and the end
                // index is where </string begins. If either marker is missing, substring throws
                // and the empty catch leaves s as the raw reply.
                int firstIndex = s.indexOf("tempuri.org") + 14;
                int secondIndex = s.indexOf("</string");
                // lower-case the keys so they match the Compliant fields
                s = s.substring(firstIndex, secondIndex).replace("UserType", "UserType")
                        .replace("Description", "description").replace("Description", "description")
                        .replace("ClosedDate", "closedDate").replace("Remarks", "remarks")
                        .replace("CompliantOn", "compliantOn");
            } catch (Exception e) {
            }
            try {
                compliantsList.clear();
                // Gson maps the trimmed JSON into Compliants. If parsing fails or getData is null,
                // only the trace is printed, and the list stays cleared without the adapter being
                // notified.
                Compliants compliants = new Gson().fromJson(s, Compliants.class);
                compliantsList.addAll(compliants.getData());
                // An empty result hides the list and shows tvNoComplaints; a non-empty result
                // shows the list.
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
     * Posts a complaint with the stored username, the chosen campus and user type, the subject and
     * description in cSubj and cDesc, and the id of the first academic year.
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
            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("studentId", ClsGlb.loadPref(ctx, "username"));
            dataToSend.put("campus", campus);
            dataToSend.put("UserTypeId", UserTypeId);
            // Uses index 0 of eAcademicYears, so that list must already hold at least one year
            // when the task runs.
            dataToSend.put("Academicyearid", ClsGlb.eAcademicYears.get(0).get("Academicyearid"));
            dataToSend.put("CompliantSubject", cSubj);
            dataToSend.put("CompliantDescription", cDesc);
            String urlStr = "WSCompliantDeskPL.asmx/WSComliant?";
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + urlStr, dataToSend);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                int firstIndex = s.indexOf("tempuri.org") + 14;
                int secondIndex = s.indexOf("</string");
                s = s.substring(firstIndex, secondIndex);
            } catch (Exception e) {
            }
            // Any reply containing success, in any letter case, counts as posted. Everything else,
            // including a raw reply whose wrapper could not be stripped, gets the failure alert.
            if (s.toLowerCase().contains("success")) {
                ClsGlb.showAlert(ctx, "Success!", "Feedback posted successfully.");
            } else {
                ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong.");
            }
        }
    }

    boolean canShowBelow = false;


    /**
     * Fetches the server date for the header text, then starts the academic-year fetch that opens
     * the selection chain.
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
            HashMap<String, String> dataToSend = new HashMap<>();
            String urlStr = "WSServerDate.asmx/GetServerDate?";
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + urlStr, dataToSend);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                int firstIndex = s.indexOf("tempuri.org") + 14;
                int secondIndex = s.indexOf("</string");
                // After the wrapper is removed, one more leading character is dropped and the
                // first ten characters are shown. A reply shorter than that throws here; the
                // exception is only printed, and the year fetch below is skipped, which leaves
                // spin1 empty.
                s = s.substring(firstIndex, secondIndex);
                s = s.substring(1);
                tv0.setText("Date: " + s.substring(0, 10));

                if (user == 0) {
                    new GetAcademicYearsTask().execute();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
    /**
     * Loads academic years for the stored username, sending the current campus and UserTypeId,
     * into ClsGlb.eAcademicYears, then builds spin1 through nextMeth1. GetServerDate runs it
     * first, and nextMeth23 runs it again after PARENT or STUDENT is chosen.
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
                HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("userName", ClsGlb.loadPref(ctx, "username"));
            dataToSend.put("campus", campus);
            dataToSend.put("UserTypeId", UserTypeId);
            String urlStr = "WSStudentProfileReportAL.asmx/WSGetAcademicYears?";
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + urlStr, dataToSend);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                int firstIndex = s.indexOf("tempuri.org") + 14;
                int secondIndex = s.indexOf("</string");
                // If the wrapper is missing, this inner catch leaves s as the raw reply, and the
                // JSONObject below then tries to parse that.
                try {
                    s = s.substring(firstIndex, secondIndex);
                    } catch (Exception e) {
                }
                JSONObject jObj = new JSONObject(s);
                JSONArray jarr = jObj.getJSONArray("data");
                // Cleared before the loop so that repeated runs do not add duplicates. optString
                // stores an empty string when a key is missing.
                ClsGlb.eAcademicYears.clear();
                for (int i2 = 0; i2 < jarr.length(); i2++) {
                    JSONObject jObj1 = jarr.getJSONObject(i2);
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("Academicyearid", jObj1.optString("Academicyearid"));
                    hm.put("AcademicyearName", jObj1.optString("AcademicyearName"));
                    ClsGlb.eAcademicYears.add(hm);
                }
                    // nextMeth1 runs even when the array is empty, which leaves spin1 with no
                    // entries.
                    nextMeth1();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Loads campuses for the stored username into ClsGlb.eCampuses, with a Campus placeholder at
     * index 0, then builds spin2 through nextMeth2.
     */
    public class GetCampusesTask extends AsyncTask<String, String, String> { ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }
        @Override protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("UserName", ClsGlb.loadPref(ctx, "username"));
            String urlStr = "WSStudentProfileReportAL.asmx/WSGetCampusDetails?";
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + urlStr, dataToSend);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                int firstIndex = s.indexOf("tempuri.org") + 14;
                int secondIndex = s.indexOf("</string");
                try {
                    s = s.substring(firstIndex, secondIndex);
                } catch (Exception e) { }
                // campusList holds the Gson view of the same data; the spinner path uses the
                // ClsGlb maps built below.
                Response r = new Gson().fromJson(s, Response.class);
                campusList = r.getData();
                JSONObject jObj = new JSONObject(s);
                JSONArray jarr = jObj.getJSONArray("data");
                ClsGlb.eCampuses.clear();

                for (int i2 = 0; i2 < jarr.length(); i2++) {
                    JSONObject jObj1 = jarr.getJSONObject(i2);
                    HashMap<String, String> hm = new HashMap<>();
                    // The server keys Campus and CampusId are stored as campusName and campusId,
                    // the keys that nextMeth2 reads.
                    hm.put("campusName", jObj1.optString("Campus"));
                    hm.put("campusId", jObj1.optString("CampusId"));
                    ClsGlb.eCampuses.add(hm);
                }
                    // The placeholder is inserted at index 0 after the loop, which shifts the
                    // server campuses to positions 1 to n to match the spinner, where 0 means
                    // nothing chosen. Example: two campuses give eCampuses a size of 3.
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("campusName", "Campus");
                    hm.put("campusId", "0");
                    ClsGlb.eCampuses.add(0, hm);

                // Tests the server row count rather than eCampuses, whose placeholder makes its
                // size at least 1.
                if (jarr.length() == 0) {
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
     * Loads user types for the stored username and current campus into ClsGlb.eUserType, then
     * gives spin2 to them through nextMeth23. An empty list shows an alert instead.
     */
    public class GetUserTypesTask extends AsyncTask<String, String, String> { ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }
        @Override protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("UserName", ClsGlb.loadPref(ctx, "username"));
            dataToSend.put("campus", campus);
            String urlStr = "WSUserNameAndPasswordAL.asmx/WSGetUserTypeDetails?";
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + urlStr, dataToSend);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                int firstIndex = s.indexOf("tempuri.org") + 14;
                int secondIndex = s.indexOf("</string");
                try {
                    s = s.substring(firstIndex, secondIndex);
                } catch (Exception e) { }
                    Response r = new Gson().fromJson(s, Response.class);
                    // The Gson data is stored in classDataList, the same field that
                    // GetClassDetailsTask sets for the class grid.
                    classDataList = r.getData();

                JSONObject jObj = new JSONObject(s);
                JSONArray jarr = jObj.getJSONArray("data");

                // No placeholder row is added, so spinner positions map to eUserType indexes
                // starting at 0.
                ClsGlb.eUserType.clear();
                for (int i2 = 0; i2 < jarr.length(); i2++) {
                    JSONObject jObj1 = jarr.getJSONObject(i2);
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("UserTypeId", jObj1.optString("UserTypeId"));
                    hm.put("UserType", jObj1.optString("UserType"));
                    ClsGlb.eUserType.add(hm);
                }
                if (jarr.length() == 0) {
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
     * Loads curricula for the chosen campus, sending both its name and its id, into
     * ClsGlb.eCurriculumDetails with a Curriculum placeholder at index 0. It then builds spin3
     * through nextMeth3.
     */
    public class GetCurriculumDetailsTask extends AsyncTask<String, String, String> { ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }
        @Override protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("UserName", ClsGlb.loadPref(ctx, "username"));
            dataToSend.put("campus", campus);
            dataToSend.put("campusId", campusId);
            String urlStr = "WSStudentProfileReportAL.asmx/WSGetCurriculumDetails?";
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + urlStr, dataToSend);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss(); try {
                int firstIndex = s.indexOf("tempuri.org") + 14;
                int secondIndex = s.indexOf("</string");
                try {
                    s = s.substring(firstIndex, secondIndex);
                } catch (Exception e) { }

                Response r = new Gson().fromJson(s, Response.class);

                JSONObject jObj = new JSONObject(s);
                JSONArray jarr = jObj.getJSONArray("data");
                ClsGlb.eCurriculumDetails.clear();

                for (int i2 = 0; i2 < jarr.length(); i2++) {
                    JSONObject jObj1 = jarr.getJSONObject(i2);
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("Curriculum", jObj1.optString("Curriculum"));
                    hm.put("CurriculumId", jObj1.optString("CurriculumId"));
                    ClsGlb.eCurriculumDetails.add(hm);
                }
                // Same placeholder scheme as campuses: id 0 at index 0, with server rows from
                // index 1.
                HashMap<String, String> hm = new HashMap<>();
                hm.put("Curriculum", "Curriculum");
                hm.put("CurriculumId", "0");
                ClsGlb.eCurriculumDetails.add(0, hm);

                // Counts only server rows. With none, spin3 is not rebuilt, so this path never
                // reaches the search form.
                if (jarr.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Curriculum Details found.");
                } else {
                             nextMeth3();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads classes for the chosen campus and curriculum into ClsGlb.eClasses, each unchecked. It
     * fills the class grid from them, then builds spin4 through nextMeth4.
     */
    public class GetClassDetailsTask extends AsyncTask<String, String, String> { ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }
        @Override protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("UserName", ClsGlb.loadPref(ctx, "username"));
            dataToSend.put("campus", campus);
            dataToSend.put("CampusId", campusId);
            dataToSend.put("CurriculumId", CurriculumId);
            String urlStr = "WSStudentProfileReportAL.asmx/WSGetClassDetails?";
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + urlStr, dataToSend);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss(); try {
                int firstIndex = s.indexOf("tempuri.org") + 14;
                int secondIndex = s.indexOf("</string");
                try {
                    s = s.substring(firstIndex, secondIndex);
                } catch (Exception e) { }
                Response r = new Gson().fromJson(s, Response.class);
                classDataList = r.getData();
                JSONObject jObj = new JSONObject(s);
                JSONArray jarr = jObj.getJSONArray("data");
                ClsGlb.eClasses.clear();

                for (int i2 = 0; i2 < jarr.length(); i2++) {
                    JSONObject jObj1 = jarr.getJSONObject(i2);
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("Class", jObj1.optString("Class"));
                    hm.put("ClassId", jObj1.optString("ClassId"));
                    // ClassAdapter reads this flag with Boolean.parseBoolean, so anything other
                    // than true, ignoring case, counts as unchecked.
                    hm.put("isChecked", "false");
                    ClsGlb.eClasses.add(hm);
                }
                // The grid adapter is set even when the list is empty; only the spinner step needs
                // at least one class.
                ClassAdapter adapter = new ClassAdapter(ctx, classDataList);
                gridViewClass.setAdapter(adapter);
                if (jarr.length() == 0) {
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
     * Loads sections for the chosen campus, curriculum, year and class into ClsGlb.eSections, each
     * unchecked. It fills the section grid, then builds spin5 through nextMeth5.
     */
    public class GetSectionDetailsTask extends AsyncTask<String, String, String> { ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }
        @Override protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("UserName", ClsGlb.loadPref(ctx, "username"));
            dataToSend.put("campus", campus);
            dataToSend.put("CampusId", campusId);
            dataToSend.put("CurriculumId", CurriculumId);
            dataToSend.put("AcademicyearId", academicyearid);
            dataToSend.put("ClassId", classId);
            String urlStr = "WSStudentProfileReportAL.asmx/WSGetSectionsDetails?";
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + urlStr, dataToSend);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss(); try {
                int firstIndex = s.indexOf("tempuri.org") + 14;
                int secondIndex = s.indexOf("</string");
                try {
                    s = s.substring(firstIndex, secondIndex);
                } catch (Exception e) { }
                Response r = new Gson().fromJson(s, Response.class);
                groupDataList = r.getData();
                JSONObject jObj = new JSONObject(s);
                JSONArray jarr = jObj.getJSONArray("data");
                ClsGlb.eSections.clear();

                for (int i2 = 0; i2 < jarr.length(); i2++) {
                    JSONObject jObj1 = jarr.getJSONObject(i2);
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("Section", jObj1.optString("Section"));
                    hm.put("SectionId", jObj1.optString("SectionId"));
                    hm.put("isChecked", "false");
                    ClsGlb.eSections.add(hm);
                }
                GroupAdapter adapter = new GroupAdapter(ctx, groupDataList);
                gridViewGroup.setAdapter(adapter);
                if (jarr.length() == 0) {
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
     * Loads message templates for the chosen campus, curriculum and year into
     * ClsGlb.eMessageTemplate, then shows spin6 through nextMeth6.
     */
    public class GetMessageTemplateTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("UserName", ClsGlb.loadPref(ctx, "username"));
            dataToSend.put("CampusId", campusId);
            dataToSend.put("CurriculumId", CurriculumId);
            dataToSend.put("AcademicyearId", academicyearid);
            String urlStr = "WSSMSForParentsSectionWiseAL.asmx/WSGetMessageTemplate?";
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + urlStr, dataToSend);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                int firstIndex = s.indexOf("tempuri.org") + 14;
                int secondIndex = s.indexOf("</string");
                try {
                    s = s.substring(firstIndex, secondIndex);
                } catch (Exception e) { }

                Response r = new Gson().fromJson(s, Response.class);

                JSONObject jObj = new JSONObject(s);
                JSONArray jarr = jObj.getJSONArray("data");
                ClsGlb.eMessageTemplate.clear();
                for (int i2 = 0; i2 < jarr.length(); i2++) {
                    JSONObject jObj1 = jarr.getJSONObject(i2);
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("TemplateName", jObj1.optString("TemplateName"));
                    hm.put("TemplateId", jObj1.optString("TemplateId"));
                    hm.put("SMSMessage", jObj1.optString("SMSMessage"));
                    ClsGlb.eMessageTemplate.add(hm);
                }
                    // Runs even when there are no templates, which leaves spin6 with no entries.
                    nextMeth6();
                
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Shows one check box per ClsGlb.eSections entry in the section grid. The tick state lives in
     * each entry's isChecked string, not in the views, so the grid can be rebuilt from the list at
     * any time. The Data list passed in is stored, but counts and labels come from eSections.
     */
    public class GroupAdapter extends BaseAdapter {
        private Context mContext;
        private final List<Data> mDataList;

        public GroupAdapter(Context context, List<Data> hashMapList) {
            mContext = context;
            mDataList = hashMapList;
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
            // Every row reports id 0. BaseAdapter reports ids as unstable by default, so ids are
            // not used to track rows.
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // A new CheckBox is built on every call, and the row position is used as its id.
            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setId(position);
            checkBox.setText(ClsGlb.eSections.get(position).get("Section"));
            checkBox.setHint(ClsGlb.eSections.get(position).get("Section"));
            // The checked state is set before the listener is attached, so drawing a row never
            // triggers onCheckedChanged.
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eSections.get(position).get("isChecked")));
            // 230 pixels wide, with the height wrapping the text.
            checkBox.setLayoutParams(new AbsListView.LayoutParams(230, AbsListView.LayoutParams.WRAP_CONTENT));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    Toast.makeText(mContext, compoundButton.getText().toString(), Toast.LENGTH_SHORT).show();
                    if (checked)
                        ClsGlb.eSections.get(position).put("isChecked", "true");
                    else
                        ClsGlb.eSections.get(position).put("isChecked", "false");
                    // Changing a box labelled All, in any letter case, copies its state to every
                    // section. Changing any other box clears the flag on the last entry. Example:
                    // with A, B and All in that order, ticking A sets A to true and All to false.
                    if (compoundButton.getText().toString().equalsIgnoreCase("All")) {
                        for (int i = 0; i < ClsGlb.eSections.size(); i++) {
                            if (checked)
                                ClsGlb.eSections.get(i).put("isChecked", "true");
                            else
                                ClsGlb.eSections.get(i).put("isChecked", "false");
                        }
                    } else {
                        ClsGlb.eSections.get(ClsGlb.eSections.size() - 1).put("isChecked", "false");
                    }
                    // Setting a new adapter redraws every box from the flags, which is how a
                    // change to All shows up on the other boxes.
                    GroupAdapter adapter = new GroupAdapter(ctx, groupDataList);
                    gridViewGroup.setAdapter(adapter);

                    Log.i(TAG, "onCheckedChanged: " + position);
                }
            });

            return checkBox;
        }
    }

    /**
     * Uses the same check-box scheme as GroupAdapter, for ClsGlb.eClasses in the class grid. Boxes
     * are 250 pixels wide, and the handler is wrapped in a try so that a failure is only printed.
     */
    public class ClassAdapter extends BaseAdapter {
        private Context mContext;
        private final List<Data> mClassDataList;

        public ClassAdapter(Context context, List<Data> hashMapList) {
            mContext = context;
            mClassDataList = hashMapList;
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
        public View getView( final int position, final View convertView, final ViewGroup parent) {
            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setId(position);
            checkBox.setText(ClsGlb.eClasses.get(position).get("Class"));
            checkBox.setHint(ClsGlb.eClasses.get(position).get("Class"));
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eClasses.get(position).get("isChecked")));

            TextView textView = new TextView(mContext);
            textView.setText(ClsGlb.eClasses.get(position).get("Class"));
            textView.setLayoutParams(new AbsListView.LayoutParams(70, 70));
            checkBox.setLayoutParams(new AbsListView.LayoutParams(250, AbsListView.LayoutParams.WRAP_CONTENT));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    try {
                        Toast.makeText(mContext, compoundButton.getText().toString(), Toast.LENGTH_SHORT).show();
                        if (checked)
                            ClsGlb.eClasses.get(position).put("isChecked", "true");
                        else
                            ClsGlb.eClasses.get(position).put("isChecked", "false");
                        // A box labelled All sets every class flag. Any other change clears the
                        // last class entry's flag, and then the grid is rebuilt.
                        if (compoundButton.getText().toString().equalsIgnoreCase("All")) {
                            for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
                                if (checked)
                                    ClsGlb.eClasses.get(i).put("isChecked", "true");
                                else
                                    ClsGlb.eClasses.get(i).put("isChecked", "false");
                            }
                        } else {
                            ClsGlb.eClasses.get(ClsGlb.eClasses.size() - 1).put("isChecked", "false");
                        }
                        ClassAdapter adapter = new ClassAdapter(ctx, classDataList);
                        gridViewClass.setAdapter(adapter);
                        Log.i(TAG, "onCheckedChanged: " + position);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            return checkBox;
        }
    }

    /**
     * Sends the chosen campus, curriculum and year together with the three search values, then
     * passes the parsed students to nextMeth8.
     */
    public class GetStudentDetailsTask extends AsyncTask<String, String, String> { ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }
        @Override protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("UserName", ClsGlb.loadPref(ctx, "username"));
            dataToSend.put("CampusId", campusId);
            dataToSend.put("Curriculumid", CurriculumId);
            dataToSend.put("StudentId", studentId);
            dataToSend.put("Academicyearid", academicyearid);
            dataToSend.put("MobileNo", searchByMobile);
            dataToSend.put("EmailId", emailId);
            Log.i(TAG, "doInBackground: "+dataToSend.toString());
            String urlStr = "WSStudentProfileReportAL.asmx/WSGetStudentDetails?";
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + urlStr, dataToSend);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                // Strips the same wrapper as the other tasks; if it is missing, s stays the raw
                // reply.
                int firstIndex = s.indexOf("tempuri.org") + 14;
                int secondIndex = s.indexOf("</string");
                s = s.substring(firstIndex, secondIndex);
            } catch (Exception e) {
            }
            try {
                // the student list arrives under "data"; Response reads it as "students"
                String replace = s.replace("{\"data\":", "{\"students\":");
                Response r = new Gson().fromJson(replace, Response.class);
                studentList = r.getStudents();
                    // nextMeth8 runs inside this try, so a null student list or a drawing failure
                    // also ends in the toast below.
                    nextMeth8();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }
    }
}
