/*
 * Walks the user through a chain of dropdowns: academic year, campus, curriculum, class, section
 * and message template, then posts an SMS request built from those picks to a web service. Each
 * step runs an AsyncTask. Its onPostExecute fills a shared static list in ClsGlb and calls the
 * matching nextMeth method. That method binds the list to a spinner and sets a listener that
 * starts the next task, so spinner positions index straight into those lists. The chain starts
 * when GetServerDate finishes while user is still 0. A second tab collects a username and matching
 * passwords for AdminResetPasswordTask.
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
import com.ixbetec.studeasetest.util.AppConstants;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSForParentsSectionWiseActivity extends BasicActivity {

    ListView lvAllComplaints;
    TextView tv0, tvNoComplaints;
    EditText et1, et2, et3, et4, Net1;
    private EditText et21, et22, et23;
    Spinner spin1, spin2, spin3, spin4, spin5, spin6;
    LinearLayout ll1, ll2, lvAllStatuses;
    private LinearLayout llClass, llGroup;
    /**
     * Each arrayListN holds the labels shown by spinN. It is rebuilt from the matching ClsGlb list
     * in the same order, which is what lets a selected spinner position be used directly as an
     * index into that list; the ClsGlb list must not change between filling the spinner and
     * reading a selection.
     */
    ArrayList<String> arrayList1, arrayList2, arrayList3, arrayList4, arrayList5, arrayList6;
    TextView dHead, tv1, tv2, tv3, tv4;
    Button leftb, rightb;
    Button b1, Nb1;
    Context ctx;
    SegmentedGroup lay;
    private LinearLayout linearLayout;
    /**
     * Starts as an empty string, so calls made before a campus is picked (such as the
     * academic-year load at startup) send "campus" as an empty value.
     */
    String   campus = "";
    RelativeLayout rel,Nrel;
    String  UserTypeId = "";
    String   UserType = "";
    String cSubj = "";
    String cDesc = "";
    String cmpNo = "";
    /**
     * 0 while the first tab is active, 1 after rightb is tapped; GetServerDate starts the
     * academic-year load only while this is still 0.
     */
    int user = 0;
    /**
     * messageText is shared between flows: the reset tab stores the typed username in it,
     * nextMeth23 clears it, and nextMeth7 stores the SMS text in it just before SendSMSTask reads
     * it.
     */
    private String academicyearid, academicyearName, classId, classStd, CurriculumId, Curriculum, SectionId, Section, campusId, messageText;
    /**
     * Classids and Sectionids are comma-joined id strings, or "0", rebuilt on every send tap in
     * nextMeth7; SMSMessage holds the chosen template body that seeds the message box.
     */
    private String SMSMessage, TemplateName, TemplateId, Classids, Sectionids;
    private ComplaintsAdapter complaintsAdapter;
    private String newPassword, confirmPassword;
    /**
     * Backs ComplaintsAdapter, which reads this field on every call, so replacing the list object
     * is picked up at the next notifyDataSetChanged.
     */
    private List<Compliant> compliantsList;
    private List<Data> campusList;
    /**
     * Gson-parsed copies of the class and section responses, handed to ClassAdapter and
     * GroupAdapter; those adapters draw their rows from ClsGlb.eClasses and ClsGlb.eSections
     * instead.
     */
    private List<Data> classDataList;
    private List<Data> groupDataList;
    private MyGridView gridViewClass;
    private MyGridView gridViewGroup;

    private String TAG = "Testing";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Crashlytics is started first; the rest of setup sits in one try, so an exception
            // stops setup at the failing step and is only printed.
            Fabric.with(this, new Crashlytics());
            // ctx must be set before ComplaintsAdapter is built and before any task runs, since
            // both read it.
            ctx = this;


            lay = findViewById(R.id.lay);
            rel = findViewById(R.id.rel);
            rel.setVisibility(View.GONE);
            linearLayout = findViewById(R.id.linearLayout);
            b1 = findViewById(R.id.b1);
            tv0 = findViewById(R.id.tv0);
            tvNoComplaints = findViewById(R.id.tvNoComplaints);
            leftb = (RadioButton) findViewById(R.id.leftb);
            rightb = (RadioButton) findViewById(R.id.rightb);

            dHead = findViewById(R.id.dHead);
            et1 = findViewById(R.id.et1);
            et2 = findViewById(R.id.et2);
            et3 = findViewById(R.id.et3);
            et4 = findViewById(R.id.et4);
            // et1, et2 and et4 are hidden on this screen; et3 carries the SMS text and et21 to
            // et23 the reset-password fields.
            et1.setVisibility(View.GONE);
            et2.setVisibility(View.GONE);
            et4.setVisibility(View.GONE);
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
            // The checkbox grids are hidden here, and every later step that touches llClass or
            // llGroup sets them GONE again.
            llClass.setVisibility(View.GONE);
            llGroup.setVisibility(View.GONE);
            // The list must exist before the adapter is attached because the adapter's getCount
            // reads its size immediately.
            compliantsList = new ArrayList<>();
            complaintsAdapter = new ComplaintsAdapter(ctx);
            lvAllComplaints.setAdapter(complaintsAdapter);

            setStitle(getString(R.string.sms_for_parents_section_wise));

            // Starts the whole chain: GetServerDate fills the date label and, if user is still 0,
            // launches GetAcademicYearsTask.
            new GetServerDate().execute();


            // Left tab: shows ll1, hides ll2 and the status area, and sets user back to 0; it does
            // not restart any loading.
            leftb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    lvAllStatuses.setVisibility(View.GONE);
                    user = 0;
                    setStitle("Username/Password Report");
                    ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));

                }
            });
            // Right tab: shows ll2 and the status area and sets user to 1, so a GetServerDate
            // result arriving after this tap will not start the year load. The reset-tab views are
            // looked up again on every tap.
            rightb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll2.setVisibility(View.VISIBLE);
                    ll1.setVisibility(View.GONE);
                    lvAllStatuses.setVisibility(View.VISIBLE);
                    user = 1;
                    setStitle("Reset Password");
                    ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));

                    tv1 = findViewById(R.id.tvSchoolName);
                    tv2 = findViewById(R.id.tv2);
                    tv3 = findViewById(R.id.tv3);
                    tv4 = findViewById(R.id.tv4);

                    // Nrel is assigned only here; SendSMSTask's error path also hides it.
                    Net1 = findViewById(R.id.Net1);
                    Nrel = findViewById(R.id.Nrel);
                    Nb1 = findViewById(R.id.Nb1);

                    // Each tap on rightb installs a fresh listener that replaces this one.
                    Nb1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageText = et21.getText().toString();
                            newPassword = et22.getText().toString();
                            confirmPassword = et23.getText().toString();
                            // Only the username is checked for emptiness; two empty password
                            // fields are equal and pass. The username is kept in the shared
                            // messageText field.
                            if (messageText.length() == 0) {
                                ClsGlb.showAlert(ctx, "Sorry", "Username required.");
                            } else if (!newPassword.equals(confirmPassword)) {
                                ClsGlb.showAlert(ctx, "Sorry", "Password does not match.");
                            } else {
                                // The three strings go to AdminResetPasswordTask in the order
                                // username, new password, confirmation.
                                new AdminResetPasswordTask(ctx).execute(messageText, newPassword, confirmPassword);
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
     * Shows campuses from ClsGlb.eCampuses on spin2, whose index 0 is the "Campus" placeholder.
     * init2 first binds a one-item "User Type" list; arrayList2 is then cleared, refilled with
     * campus names and rebound. This replaces any user-type list spin2 showed before.
     */
    public void nextMeth2() {
        spin2 = findViewById(R.id.spin2);
        spin2.setVisibility(View.VISIBLE);
        arrayList2 = new ArrayList<>();
        arrayList2.add("Campus");
        init2();
        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        b1.setVisibility(View.GONE);
        arrayList2.clear();
        for (int i = 0; i < ClsGlb.eCampuses.size(); i++)
            arrayList2.add("" + ClsGlb.eCampuses.get(i).get("campusName"));
        adapterMeth2();

        spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Both guards skip the placeholder. Android reports the initial position 0 once
                // the adapter is bound, and the label check also rejects a row whose text is
                // "Campus". Picking position 2 reads eCampuses index 2, the second server campus,
                // because the placeholder occupies index 0.
                if (!spin2.getSelectedItem().toString().trim().equals("Campus")) {
                    if (position != 0) {
                        rel.setVisibility(View.GONE);
                        spin2.setVisibility(View.VISIBLE);
                        // Deeper spinners and the send area are hidden so the following curriculum
                        // load starts from an empty state.
                        spin3.setVisibility(View.GONE);
                        spin4.setVisibility(View.GONE);
                        spin5.setVisibility(View.GONE);
                        spin6.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        llGroup.setVisibility(View.GONE);
                        llClass.setVisibility(View.GONE);
                        campus = ClsGlb.eCampuses.get(spin2.getSelectedItemPosition()).get("campusName");
                        campusId = ClsGlb.eCampuses.get(spin2.getSelectedItemPosition()).get("campusId");
                        Log.i(TAG, "onItemSelected: "+campus+campusId);
                        new GetCurriculumDetailsTask().execute();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * init1 to init6 each show their spinner and bind a fresh list holding only its label. Later
     * steps treat that label as "nothing chosen yet".
     */
    public void init6() {
        spin6 = findViewById(R.id.spin6);
        spin6.setVisibility(View.VISIBLE);
        arrayList6 = new ArrayList<>();
        arrayList6.add("Template");
        adapterMeth6();

    }

    public void init2() {
        spin2 = findViewById(R.id.spin2);
        spin2.setVisibility(View.VISIBLE);
        arrayList2 = new ArrayList<>();
        arrayList2.add("User Type");
        adapterMeth2();

    }

    public void init1() {
        spin1 = findViewById(R.id.spin1);
        spin1.setVisibility(View.VISIBLE);
        arrayList1 = new ArrayList<>();
        arrayList1.add("Academic Year");
        adapterMeth1();

    }

    public void init3() {
        spin3 = findViewById(R.id.spin3);
        spin3.setVisibility(View.VISIBLE);
        arrayList3 = new ArrayList<>();
        arrayList3.add("Curriculums");
        adapterMeth3();

    }

    public void init4() {
        spin4 = findViewById(R.id.spin4);
        spin4.setVisibility(View.VISIBLE);
        arrayList4 = new ArrayList<>();
        arrayList4.add("Class");
        adapterMeth4();

    }

    public void init5() {
        spin5 = findViewById(R.id.spin5);
        spin5.setVisibility(View.VISIBLE);
        arrayList5 = new ArrayList<>();
        arrayList5.add("Section");
        adapterMeth5();

    }


    /**
     * Sets up spin2 as the user-type picker over ClsGlb.eUserType. Unlike the campus list,
     * eUserType gets no placeholder entry, so position 0 is a real user type and only the "User
     * Type" label check guards a selection. init6 resets the template spinner to its label.
     */
    public void nextMeth23() {

        init6();


        // On each finger lift this reads the user type at the current position and refills
        // arrayList2 from ClsGlb.eUserType. It then calls adapterMeth6, which rebinds spin6 to
        // arrayList6, not spin2. Returning false leaves the touch unconsumed, so the spinner still
        // opens its dropdown.
        spin2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        UserTypeId = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserTypeId");
                        UserType = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserType");
                        arrayList2.clear();
                        for (int i = 0; i < ClsGlb.eUserType.size(); i++)
                            arrayList2.add("" + ClsGlb.eUserType.get(i).get("UserType"));
                        adapterMeth6();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // An empty eUserType makes get throw for any position, which lands here
                        // and shows the toast.
                        Toast.makeText(ctx, "No UserTypes Available for this selection", Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        });

        spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (!spin2.getSelectedItem().toString().trim().equals("User Type")) {
                    try {
                        UserTypeId = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserTypeId");
                        UserType = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserType");
                        // PARENT and STUDENT, in any letter case, go through the year, campus,
                        // curriculum, class, section and template steps. Any other user type
                        // clears those ids and jumps straight to the send area.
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
                            // These cleared values are what SendSMSTask later sends for
                            // non-parent, non-student user types; campusId is not cleared.
                            classId = "";
                            SectionId = "";
                            CurriculumId = "";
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


    /**
     * Builds the academic-year spinner from ClsGlb.eAcademicYears. The list made first is replaced
     * by init1, then cleared and refilled, so only the final fill reaches spin1.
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
        for (int i = 0; i < ClsGlb.eAcademicYears.size(); i++)
            arrayList1.add("" + ClsGlb.eAcademicYears.get(i).get("AcademicyearName"));
        adapterMeth1();

        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // No placeholder is inserted for years and there is no position check, so position
                // 0 is a real year. The initial selection Android reports after binding therefore
                // starts GetCampusesTask without a tap, unless that year is named "Academic Year".
                if (!spin1.getSelectedItem().toString().trim().equals("Academic Year")) {
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    academicyearName = ClsGlb.eAcademicYears.get(spin1.getSelectedItemPosition()).get("AcademicyearName");
                    academicyearid = ClsGlb.eAcademicYears.get(spin1.getSelectedItemPosition()).get("Academicyearid");
                    // The campus load sends only the user name; the chosen year waits in
                    // academicyearid for the template, section and send calls.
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
     * Curriculum spinner over ClsGlb.eCurriculumDetails, whose index 0 is the "Curriculum"
     * placeholder with id "0". The temporary labels added before the clear never reach the
     * spinner.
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
        for (int i = 0; i < ClsGlb.eCurriculumDetails.size(); i++)
            arrayList3.add("" + ClsGlb.eCurriculumDetails.get(i).get("Curriculum"));
        adapterMeth3();

        spin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the placeholder and is ignored. A real pick stores the curriculum
                // name and id, then starts GetClassDetailsTask.
                if (!spin3.getSelectedItem().toString().trim().equals("Curriculum")) {
                    if (position != 0) {
                        rel.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        Curriculum = ClsGlb.eCurriculumDetails.get(spin3.getSelectedItemPosition()).get("Curriculum");
                        CurriculumId = ClsGlb.eCurriculumDetails.get(spin3.getSelectedItemPosition()).get("CurriculumId");
                        Log.i(TAG, "onItemSelected: "+Curriculum+CurriculumId);
                        new GetClassDetailsTask().execute();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    /**
     * Class spinner over ClsGlb.eClasses, whose index 0 is the "Class" placeholder with ClassId
     * "0" and isChecked "false".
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
        for (int i = 0; i < ClsGlb.eClasses.size(); i++)
            arrayList4.add("" + ClsGlb.eClasses.get(i).get("Class"));
        adapterMeth4();

        spin4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (!spin4.getSelectedItem().toString().trim().equals("Class")) {
                    if (position != 0) {
                        rel.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        // classId from this single-choice spinner is what GetSectionDetailsTask
                        // and SendSMSTask send. The checkbox grid's choices end up separately in
                        // Classids.
                        classStd = ClsGlb.eClasses.get(spin4.getSelectedItemPosition()).get("Class");
                        classId = ClsGlb.eClasses.get(spin4.getSelectedItemPosition()).get("ClassId");
                        new GetSectionDetailsTask().execute();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Section spinner over ClsGlb.eSections, whose index 0 is the "Section" placeholder with
     * SectionId "0".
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
        for (int i = 0; i < ClsGlb.eSections.size(); i++)
            arrayList5.add("" + ClsGlb.eSections.get(i).get("Section"));
        adapterMeth5();

        spin5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (!spin5.getSelectedItem().toString().trim().equals("Section")) {
                    if (position != 0) {
                        rel.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        Section = ClsGlb.eSections.get(spin5.getSelectedItemPosition()).get("Section");
                        SectionId = ClsGlb.eSections.get(spin5.getSelectedItemPosition()).get("SectionId");
                        // nextMeth6 runs at once on whatever ClsGlb.eMessageTemplate currently
                        // holds. It runs again when GetMessageTemplateTask replaces that list, so
                        // the template spinner can briefly show the previous templates, or nothing
                        // on the first pass.
                        nextMeth6();
                        new GetMessageTemplateTask().execute();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    /**
     * Template spinner over ClsGlb.eMessageTemplate, with "Template" at index 0. It also re-shows
     * the class and section spinners that earlier steps may have hidden.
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
        for (int i = 0; i < ClsGlb.eMessageTemplate.size(); i++)
            arrayList6.add("" + ClsGlb.eMessageTemplate.get(i).get("TemplateName"));
        adapterMeth6();

        spin6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (!spin6.getSelectedItem().toString().trim().equals("Template")) {
                    if (position != 0) {
                        rel.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        TemplateName = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("TemplateName");
                        TemplateId = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("TemplateId");
                        // Stores the template body, which nextMeth7 copies into et3, where it can
                        // be edited before sending.
                        SMSMessage = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("SMSMessage");
                        nextMeth7();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Always throws. The public (View) signature is the form Android requires for an
     * android:onClick handler named in a layout.
     */
    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash");
    }

    /**
     * Opens the send area: fills et3 from SMSMessage and rebinds b1, replacing any earlier
     * listener. On tap it rebuilds Classids and Sectionids from the isChecked flags, then
     * validates the input and starts SendSMSTask.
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
                messageText = et3.getText().toString();
                Classids = "";
                Sectionids = "";
                try {
                    // The last entry's flag acts as select-all: if it is "true", the id string is
                    // just "0". Otherwise each checked entry's id is appended with a trailing
                    // comma, which the substring trims. For example, checked ids 11 and 12 give
                    // "11,12," and then "11,12".
                    if (ClsGlb.eClasses.get(ClsGlb.eClasses.size() - 1).get("isChecked").equalsIgnoreCase("true")) {
                        Classids = "0";
                    }
                    if (Classids.isEmpty()) {

                        for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
                            if (ClsGlb.eClasses.get(i).get("isChecked").equalsIgnoreCase("true")) {
                                Classids = Classids + ClsGlb.eClasses.get(i).get("ClassId") + ",";
                            }
                        }
                        Log.i(TAG, "onClick: " + Classids);
                        // With no entry checked the string is empty, so substring(0, -1) throws.
                        // The catch below then skips the section block as well, leaving Sectionids
                        // empty.
                        Classids = Classids.substring(0, Classids.length()-1);
                        Log.i(TAG, "onClick: " + Classids);
                    }

                    // Same select-all and join rule as for classes, applied to ClsGlb.eSections.
                    if (ClsGlb.eSections.get(ClsGlb.eSections.size() - 1).get("isChecked").equalsIgnoreCase("true")) {
                        Sectionids = "0";
                    }
                    if (Sectionids.isEmpty()) {

                        for (int i = 0; i < ClsGlb.eSections.size(); i++) {
                            if (ClsGlb.eSections.get(i).get("isChecked").equalsIgnoreCase("true")) {
                                Sectionids = Sectionids + ClsGlb.eSections.get(i).get("SectionId") + ",";
                            }
                        }
                        Log.i(TAG, "onClick: " + Sectionids);
                        Sectionids = Sectionids.substring(0, Sectionids.length()-1);
                        Log.i(TAG, "onClick: " + Sectionids);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "onClick: "+Classids);
                Log.i(TAG, "onClick: "+Sectionids);
                // Validation runs after the id strings are built. The template spinner must show
                // something other than "Template", and the message box must not be empty.
                if (spin6.getSelectedItem().toString().trim().equalsIgnoreCase("Template")) {
                    ClsGlb.showAlert(ctx, "Sorry!", "Please select template.");
                } else if (messageText.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry!", "Please enter message text.");
                } else {
                    if (!(messageText.isEmpty())) {
                        new SendSMSTask().execute();
                    }
                }
            }
        });
    }

    /**
     * Lists ClsGlb.eUserPassword as one bordered vertical box per user with username, name and
     * password lines. Earlier rows are removed first, so repeated calls do not stack.
     */
    public void nextMeth8() {
        rel.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.removeAllViews();
        for (int i = 0; i < ClsGlb.eUserPassword.size(); i++) {
            final LinearLayout ll = new LinearLayout(SMSForParentsSectionWiseActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 10);
            ll.setLayoutParams(layoutParams);
            ll.setId(i);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setWeightSum(3);
            ll.setPadding(20, 10, 10, 10);
            ll.setDividerPadding(10);
            ll.setBackgroundResource(R.drawable.bxbckwht);
            ll.setGravity(Gravity.CENTER);

            TextView t0 = new TextView(SMSForParentsSectionWiseActivity.this);
            t0.setId(i);
            t0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            t0.setTextColor(Color.parseColor("#000000"));
            // Widths are fractions of the stored "width" preference: with width 1000 the three
            // lines get 200, 500 and 300.
            t0.setWidth((int) ((float) ClsGlb.loadIntPref(ctx, "width") * 0.2f));
            t0.setPadding(20, 0, 0, 0);
            t0.setTextSize(12);
            t0.setText("Username: " + ClsGlb.eUserPassword.get(i).get("UserName"));
            ll.addView(t0);

            TextView t1 = new TextView(SMSForParentsSectionWiseActivity.this);
            t1.setId(i);
            t1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            t1.setTextColor(Color.parseColor("#000000"));
            t1.setWidth((int) ((float) ClsGlb.loadIntPref(ctx, "width") * 0.5f));
            t1.setPadding(20, 0, 0, 0);
            t1.setTextSize(12);
            t1.setText("Name: " + ClsGlb.eUserPassword.get(i).get("Name"));
            ll.addView(t1);


            TextView t2 = new TextView(SMSForParentsSectionWiseActivity.this);
            t2.setId(i);
            t2.setPadding(20, 0, 0, 0);
            t2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            t2.setTextColor(Color.parseColor("#000000"));
            t2.setWidth((int) ((float) ClsGlb.loadIntPref(ctx, "width") * 0.3f));
            t2.setTextSize(12);
            t2.setText("Password: " + ClsGlb.eUserPassword.get(i).get("PasswordText"));
            ll.addView(t2);

            linearLayout.addView(ll);

        }
    }

    /**
     * Binds arrayList1 to spin1 through an ArrayAdapter that applies ClsGlb.setSpinnerTextSize
     * with mode 1 to the closed spinner and mode 2 to dropdown rows, centring dropdown text
     * vertically. adapterMeth2 to adapterMeth5 do the same for their spinners. A new adapter is
     * created on every call, so rebinding after a refill is what shows new items.
     */
    public void adapterMeth1() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView v1 = (TextView) v;
                v1.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, v1, 2);

                return v;
            }
        };
        spin1.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void adapterMeth2() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList2) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView v1 = (TextView) v;
                v1.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, v1, 2);
                return v;
            }
        };
        spin2.setAdapter(adapter);
    }

    /**
     * Same as adapterMeth1 but for spin6 over arrayList6, passing 6 instead of 2 for dropdown
     * rows. spin2's touch listener also calls it.
     */
    public void adapterMeth6() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList6) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView v1 = (TextView) v;
                v1.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, v1, 6);
                return v;
            }
        };
        spin6.setAdapter(adapter);
    }

    public void adapterMeth3() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList3) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView v1 = (TextView) v;
                v1.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, v1, 2);
                return v;
            }
        };
        spin3.setAdapter(adapter);
    }

    public void adapterMeth4() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList4) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView v1 = (TextView) v;
                v1.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, v1, 2);
                return v;
            }
        };
        spin4.setAdapter(adapter);
    }

    public void adapterMeth5() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList5) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView v1 = (TextView) v;
                v1.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, v1, 2);
                return v;
            }
        };
        spin5.setAdapter(adapter);
    }

    /**
     * Names the layout whose ids every findViewById in this class looks up.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sms_for_parent_section_wise;
    }

    /**
     * Rows of compliantsList. getCount reads the activity field each time, so the list
     * GetCompliantsTask installs is the one shown.
     */
    class ComplaintsAdapter extends BaseAdapter {

        LayoutInflater li;
        Context c;

        /**
         * These fields hold the views of the most recently built row; each getView overwrites
         * them.
         */
        TextView tvUserType, tvCompliantOn, tvDescription, tvCompliantStatus, tvRemarks, tvClosedDate, tvSubject;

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
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view passed in is not reused.
            View v = li.inflate(R.layout.layout_stutus_item_list, null);
            tvCompliantOn = v.findViewById(R.id.tvCompliantOn);
            tvUserType = v.findViewById(R.id.tvDepartmentName);
            tvDescription = v.findViewById(R.id.tvDescription);
            tvCompliantStatus = v.findViewById(R.id.tvCompliantStatus);
            tvRemarks = v.findViewById(R.id.tvRemarks);
            tvClosedDate = v.findViewById(R.id.tvClosedDate);

            // The list asks only for positions below getCount, so this branch runs for every row.
            if (pos != compliantsList.size()) {
                Compliant compliant = compliantsList.get(pos);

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
     * Loads complaint statuses for the stored user name and fills ComplaintsAdapter, toggling
     * between the list and the empty-state text.
     */
    public class GetCompliantsTask extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
            // A fresh empty list is installed before the request, so the adapter counts zero rows
            // until the result arrives.
            compliantsList = new ArrayList<>();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            // The stored username preference is sent under the key messageText.
            params.put("messageText", ClsGlb.loadPref(ctx, "username"));
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?", params);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();

            try {
                // The payload starts 14 characters after the start of "tempuri.org", that is, 3
                // past its 11 characters, and ends at "</string". If the marker is missing,
                // indexOf gives -1 and the start becomes 13. If "</string" is missing, substring
                // throws and the empty catch keeps the whole response.
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
                // Several key names are rewritten with a lowercase first letter before Gson parses
                // the text. The replacements apply to the whole text, values included.
                result = result.replace("UserType", "UserType").replace("Description", "description").replace("Description", "description").replace("ClosedDate", "closedDate").replace("Remarks", "remarks").replace("CompliantOn", "compliantOn");
            } catch (Exception e) {

            }

            try {
                compliantsList.clear();
                Compliants compliants = new Gson().fromJson(result, Compliants.class);
                compliantsList.addAll(compliants.getData());
                // An empty result shows tvNoComplaints and hides the list; a non-empty one shows
                // the list but leaves tvNoComplaints as it was.
                if (compliantsList.size() == 0) {
                    tvNoComplaints.setVisibility(View.VISIBLE);
                    lvAllComplaints.setVisibility(View.GONE);
                } else
                    lvAllComplaints.setVisibility(View.VISIBLE);
                complaintsAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a feedback subject and description together with the user name, campus, user type and
     * a year id, then shows a success or failure alert.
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
            HashMap<String, String> params = new HashMap<>();
            params.put("messageText", ClsGlb.loadPref(ctx, "username"));
            params.put("campus", campus);
            params.put("UserTypeId", UserTypeId);
            // The year comes from the first entry of ClsGlb.eAcademicYears, so that list must be
            // non-empty or get(0) throws on the background thread.
            params.put("Academicyearid", ClsGlb.eAcademicYears.get(0).get("Academicyearid"));
            params.put("CompliantSubject", cSubj);
            params.put("CompliantDescription", cDesc);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSCompliantDeskPL.asmx/WSComliant?", params);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }
            // Any payload containing "success", in any letter case, counts as success.
            if (s.toLowerCase().contains("success"))
                ClsGlb.showAlert(ctx, "Success!", "Feedback posted successfully.");
            else
                ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong.");
        }
    }

    /**
     * Fetches message templates for the chosen campus, curriculum and year, rebuilds
     * ClsGlb.eMessageTemplate, and redraws the template spinner through nextMeth6.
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
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(ctx, "username"));
            params.put("CampusId", campusId);
            params.put("CurriculumId", CurriculumId);
            params.put("AcademicyearId", academicyearid);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForParentsSectionWiseAL.asmx/WSGetMessageTemplate?", params);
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

                // The payload must be a JSON object with a "data" array; entries missing a key get
                // an empty string from optString.
                JSONArray dataArray = new JSONObject(result).getJSONArray("data");
                ClsGlb.eMessageTemplate.clear();

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("TemplateName", jsonObject.optString("TemplateName"));
                    map.put("TemplateId", jsonObject.optString("TemplateId"));
                    map.put("SMSMessage", jsonObject.optString("SMSMessage"));
                    ClsGlb.eMessageTemplate.add(map);
                }
                // The placeholder is inserted at index 0 after parsing, so spinner position i
                // matches eMessageTemplate index i. With no templates only the placeholder
                // remains, and no alert is shown.
                HashMap<String, String> mapTemplate = new HashMap<>();
                mapTemplate.put("TemplateName", "Template");
                mapTemplate.put("TemplateId", "0");
                mapTemplate.put("SMSMessage", "Template");
                ClsGlb.eMessageTemplate.add(0, mapTemplate);
                // Redraws the template spinner from the list just rebuilt.
                SMSForParentsSectionWiseActivity.this.nextMeth6();

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches sections of the chosen class, rebuilds ClsGlb.eSections with a placeholder at index
     * 0, rebinds the section checkbox grid, and on a non-empty result moves on to nextMeth5.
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
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(ctx, "username"));
            params.put("campus", campus);
            params.put("CampusId", campusId);
            params.put("CurriculumId", CurriculumId);
            params.put("AcademicyearId", academicyearid);
            params.put("ClassId", classId);
            // Key casing differs between calls (CampusId here, campusId in the curriculum call);
            // each key goes out exactly as written.
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForParentsSectionWiseAL.asmx/WSGetSectionsDetails?", params);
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
                Response classResponse = new Gson().fromJson(result, Response.class);
                groupDataList = classResponse.getData();
                JSONArray dataArray = new JSONObject(result).getJSONArray("data");
                ClsGlb.eSections.clear();

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Section", jsonObject.optString("Section"));
                    map.put("SectionId", jsonObject.optString("SectionId"));
                    // Every fresh load resets all section flags to "false", dropping ticks made
                    // for an earlier class.
                    map.put("isChecked", "false");
                    ClsGlb.eSections.add(map);
                }
                HashMap<String, String> mapClass = new HashMap<>();
                mapClass.put("Section", "Section");
                mapClass.put("SectionId", "0");
                mapClass.put("isChecked", "false");
                // The placeholder also appears in the checkbox grid, labelled "Section", because
                // GroupAdapter draws every entry.
                ClsGlb.eSections.add(0, mapClass);
                // GroupAdapter is handed groupDataList but reads its rows and flags from
                // ClsGlb.eSections.
                gridViewGroup.setAdapter(new GroupAdapter(ctx, groupDataList));
                // On an empty result the alert is shown and nextMeth5 is not called; eSections
                // still holds the placeholder.
                if (dataArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Section Details found.");
                } else
                    SMSForParentsSectionWiseActivity.this.nextMeth5();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches classes for the chosen campus and curriculum, rebuilds ClsGlb.eClasses with a
     * "Class" placeholder at index 0 and all flags "false", rebinds the class grid, and moves on
     * to nextMeth4 when the result is non-empty.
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
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(ctx, "username"));
            params.put("campus", campus);
            params.put("CampusId", campusId);
            params.put("CurriculumId", CurriculumId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForParentsSectionWiseAL.asmx/WSGetClassDetails?", params);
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
                Response classResponse = new Gson().fromJson(result, Response.class);
                classDataList = classResponse.getData();
                JSONArray dataArray = new JSONObject(result).getJSONArray("data");
                ClsGlb.eClasses.clear();

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Class", jsonObject.optString("Class"));
                    map.put("ClassId", jsonObject.optString("ClassId"));
                    // Fresh loads start with every class unticked, including any select-all entry.
                    map.put("isChecked", "false");
                    ClsGlb.eClasses.add(map);
                }
                HashMap<String, String> mapClass = new HashMap<>();
                mapClass.put("Class", "Class");
                mapClass.put("ClassId", "0");
                mapClass.put("isChecked", "false");
                ClsGlb.eClasses.add(0, mapClass);
                // ClassAdapter draws from ClsGlb.eClasses, so the grid must be rebound after that
                // list is rebuilt.
                gridViewClass.setAdapter(new ClassAdapter(ctx, classDataList));
                if (dataArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Class Details found.");
                } else
                    SMSForParentsSectionWiseActivity.this.nextMeth4();
            } catch (Exception e) {
                // JSON errors and other runtime errors from this block are logged and dropped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches curricula for the chosen campus, rebuilds ClsGlb.eCurriculumDetails with a
     * placeholder at index 0, and moves on to nextMeth3 when the result is non-empty.
     */
    public class GetCurriculumDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(ctx, "username"));
            params.put("campus", campus);
            // Both the campus name and its id are sent, the id under the lower-camel key campusId.
            params.put("campusId", campusId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForParentsSectionWiseAL.asmx/WSGetCurriculumDetails?", params);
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
                Response curriResponse = new Gson().fromJson(result, Response.class);
                JSONArray dataArray = new JSONObject(result).getJSONArray("data");
                ClsGlb.eCurriculumDetails.clear();

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Curriculum", jsonObject.optString("Curriculum"));
                    map.put("CurriculumId", jsonObject.optString("CurriculumId"));
                    ClsGlb.eCurriculumDetails.add(map);
                }
                HashMap<String, String> mapCurr = new HashMap<>();
                mapCurr.put("Curriculum", "Curriculum");
                mapCurr.put("CurriculumId", "0");
                ClsGlb.eCurriculumDetails.add(0, mapCurr);
                // The placeholder is added before this check, so an empty response still leaves
                // one entry in the list.
                if (dataArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Curriculum Details found.");
                } else
                    SMSForParentsSectionWiseActivity.this.nextMeth3();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches academic years and rebuilds ClsGlb.eAcademicYears, then calls nextMeth1. At startup,
     * campus and UserTypeId are still empty strings and are sent that way.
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
            // This call uses the key userName; the other calls in this class use UserName.
            HashMap<String, String> params = new HashMap<>();
            params.put("userName", ClsGlb.loadPref(ctx, "username"));
            params.put("campus", campus);
            params.put("UserTypeId", UserTypeId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForParentsSectionWiseAL.asmx/WSGetAcademicYears?", params);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }

            // No placeholder is added here, so spinner positions and eAcademicYears indexes both
            // start at the first real year. Unlike the sibling tasks, the catch covers
            // JSONException only.
            try {
                JSONArray dataArray = new JSONObject(result).getJSONArray("data");
                ClsGlb.eAcademicYears.clear();

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Academicyearid", jsonObject.optString("Academicyearid"));
                    map.put("AcademicyearName", jsonObject.optString("AcademicyearName"));
                    ClsGlb.eAcademicYears.add(map);
                }
                SMSForParentsSectionWiseActivity.this.nextMeth1();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches user types from the user-name-and-password service, rebuilds ClsGlb.eUserType
     * without a placeholder, and on a non-empty result hands off to nextMeth23.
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
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(ctx, "username"));
            params.put("campus", campus);
            // Sends whatever campus holds at the time, which is an empty string until a campus has
            // been picked.
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSUserNameAndPasswordAL.asmx/WSGetUserTypeDetails?", params);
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
                Response classResponse = new Gson().fromJson(result, Response.class);
                classDataList = classResponse.getData();
                JSONArray dataArray = new JSONObject(result).getJSONArray("data");
                ClsGlb.eUserType.clear();

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("UserTypeId", jsonObject.optString("UserTypeId"));
                    map.put("UserType", jsonObject.optString("UserType"));
                    ClsGlb.eUserType.add(map);
                }
                // An empty result leaves eUserType empty; nextMeth23's lookups would then throw
                // inside their catches.
                if (dataArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No UserTypes found.");
                } else
                    SMSForParentsSectionWiseActivity.this.nextMeth23();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the user's campuses, rebuilds ClsGlb.eCampuses with a "Campus" placeholder at index
     * 0, and on a non-empty result moves on to nextMeth2.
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
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(ctx, "username"));
            // Only the stored user name is sent; the chosen year does not narrow the campus list.
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForParentsSectionWiseAL.asmx/WSGetCampusDetails?", params);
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
                Response classResponse = new Gson().fromJson(result, Response.class);
                campusList = classResponse.getData();
                JSONArray dataArray = new JSONObject(result).getJSONArray("data");
                ClsGlb.eCampuses.clear();

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    // The server keys Campus and CampusId are stored as campusName and campusId,
                    // the keys nextMeth2 reads.
                    map.put("campusName", jsonObject.optString("Campus"));
                    map.put("campusId", jsonObject.optString("CampusId"));
                    ClsGlb.eCampuses.add(map);
                }
                HashMap<String, String> mapCamp = new HashMap<>();
                mapCamp.put("campusName", "Campus");
                mapCamp.put("campusId", "0");
                // The placeholder with id "0" sits at index 0, so spinner position 1 is the first
                // server campus.
                ClsGlb.eCampuses.add(0, mapCamp);
                if (dataArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No campus found.");
                } else
                    SMSForParentsSectionWiseActivity.this.nextMeth2();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the SMS request built from the current selections and shows the server's reply text as
     * an alert.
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
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(ctx, "username"));
            params.put("CampusId", campusId);
            params.put("Curriculumid", CurriculumId);
            // The Classids key carries classId from the class spinner. Sectionids carries the
            // comma-joined string from nextMeth7, and SectionId the single section-spinner choice.
            params.put("Classids", classId);
            params.put("Sectionids", Sectionids);
            params.put("MessageTemplateid", TemplateId);
            params.put("Message", messageText);
            params.put("Academicyearid", academicyearid);
            params.put("SectionId", SectionId);
            // Logs every parameter, including the message text.
            Log.i(TAG, "doInBackground: "+params.toString());
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForParentsSectionWiseAL.asmx/WSSendSMS?", params);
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
                // The extracted payload becomes the alert body, with an empty title.
                ClsGlb.showAlert(ctx, "", result);
            } catch (Exception e) {
                e.printStackTrace();
                Nrel.setVisibility(View.GONE);
                Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the server date for the header label. Its completion is the only place the
     * academic-year load starts on its own.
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
            HashMap<String, String> params = new HashMap<>();
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSServerDate.asmx/GetServerDate?", params);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try {
                // After the envelope is stripped, one leading character is dropped and the next 10
                // form the date label. A payload shorter than that makes substring throw, which
                // also skips the year load below.
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
                s = s.substring(1);
                tv0.setText("Date: " + s.substring(0, 10));
                // Rechecks user at completion time, so tapping the right tab before the date
                // arrives stops the chain from starting.
                if (user == 0)
                    new GetAcademicYearsTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checkbox grid over ClsGlb.eSections. The isChecked flags it writes are the ones nextMeth7
     * reads; the dataList passed in is stored but not used for rows.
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
            // The count includes the placeholder entry, so the grid shows one checkbox more than
            // the server returned.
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

        // one checkbox per section; ticking "All" ticks every entry
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // setChecked runs before the listener is attached, so restoring a stored flag does not
            // fire onCheckedChanged.
            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setId(position);
            checkBox.setText(ClsGlb.eSections.get(position).get("Section"));
            checkBox.setHint(ClsGlb.eSections.get(position).get("Section"));
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eSections.get(position).get("isChecked")));
            // The width is a fixed 230 pixels, not scaled by screen density.
            checkBox.setLayoutParams(new AbsListView.LayoutParams(230, AbsListView.LayoutParams.WRAP_CONTENT));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    Toast.makeText(mContext, compoundButton.getText().toString(), Toast.LENGTH_SHORT).show();
                    if (b)
                        ClsGlb.eSections.get(position).put("isChecked", "true");
                    else
                        ClsGlb.eSections.get(position).put("isChecked", "false");
                    // The All box copies its new state to every entry. Changing any other box
                    // clears the last entry's flag, which nextMeth7 reads as select-all. This
                    // pairing holds only while the entry labelled All is the last one in the list.
                    if (compoundButton.getText().toString().equalsIgnoreCase("All")) {
                        for (int i = 0; i < ClsGlb.eSections.size(); i++) {

                            if (b)
                                ClsGlb.eSections.get(i).put("isChecked", "true");
                            else
                                ClsGlb.eSections.get(i).put("isChecked", "false");
                        }
                    } else
                        ClsGlb.eSections.get(ClsGlb.eSections.size() - 1).put("isChecked", "false");
                    // A new adapter is set after every change, so every checkbox is redrawn from
                    // the updated flags, including the effect of All.
                    gridViewGroup.setAdapter(new GroupAdapter(ctx, groupDataList));
                    Log.i(TAG, "onCheckedChanged: " + position);
                }
            });
            return checkBox;
        }
    }

    /**
     * Same flag handling as GroupAdapter, over ClsGlb.eClasses with 250-pixel checkboxes. Here the
     * whole change handler is wrapped in a try that prints any exception.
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
            // The count includes the "Class" placeholder at index 0, which appears as its own
            // checkbox.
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

        // one checkbox per class; ticking "All" ticks every entry
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final CheckBox checkBox = new CheckBox(mContext);
            checkBox.setId(position);
            checkBox.setText(ClsGlb.eClasses.get(position).get("Class"));
            checkBox.setHint(ClsGlb.eClasses.get(position).get("Class"));
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eClasses.get(position).get("isChecked")));

            // Only the checkbox is returned, so this TextView never reaches the grid.
            TextView textView = new TextView(mContext);
            textView.setText(ClsGlb.eClasses.get(position).get("Class"));
            textView.setLayoutParams(new AbsListView.LayoutParams(70, 70));

            checkBox.setLayoutParams(new AbsListView.LayoutParams(250, AbsListView.LayoutParams.WRAP_CONTENT));

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try {
                        Toast.makeText(mContext, compoundButton.getText().toString(), Toast.LENGTH_SHORT).show();
                        if (b)
                            ClsGlb.eClasses.get(position).put("isChecked", "true");
                        else
                            ClsGlb.eClasses.get(position).put("isChecked", "false");
                        // Matching on the label text means a class named "All", in any case,
                        // toggles every class.
                        if (compoundButton.getText().toString().equalsIgnoreCase("All")) {
                            for (int i = 0; i < ClsGlb.eClasses.size(); i++) {

                                if (b)
                                    ClsGlb.eClasses.get(i).put("isChecked", "true");
                                else
                                    ClsGlb.eClasses.get(i).put("isChecked", "false");
                            }
                        } else
                            ClsGlb.eClasses.get(ClsGlb.eClasses.size() - 1).put("isChecked", "false");
                        // Rebinding redraws every class checkbox from ClsGlb.eClasses after the
                        // flags change.
                        gridViewClass.setAdapter(new SMSForParentsSectionWiseActivity.ClassAdapter(ctx, classDataList));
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
