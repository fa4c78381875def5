/*
 * Drives a step-by-step picker that ends in a request to send a text message to the chosen classes
 * and groups. The server date reply starts the academic-year request, and each later reply fills
 * the next spinner or checkbox grid: campuses, curricula, classes, groups and message templates.
 * Most tasks post a form through ClsSrvMth.postForm, cut the JSON out of the string-wrapped reply,
 * copy its data array into a shared ClsGlb list of string maps, often with a placeholder or All
 * row at index 0, and then call the matching nextMeth method. Those methods rebuild the spinner's
 * string list so that position i names list row i, and their listeners copy the chosen ids into
 * activity fields that the next request reads. The class and group grids keep their check marks as
 * isChecked entries in the shared maps, and getClassGroupIds turns these into comma-separated id
 * strings for the SMS count and send requests.
 */
package com.ixbetec.studeasetest;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
 * The fields are the shared state of the picker. Each spinner callback stores the chosen name and
 * id in a field, and the next AsyncTask reads those fields when its doInBackground runs. The
 * request therefore carries whatever the fields hold at that moment.
 */
public class SMSForParentsActivity extends BasicActivity {

    EditText et1,et2,et3;
    LinearLayout ll1,ll2, lvAllStatuses;
    private LinearLayout linearLayout;
    RelativeLayout rel,Nrel;
    Button b1, Nb1, leftb,rightb;
    SegmentedGroup lay;
    TextView tv0, tv1,tv2,tv3,tv4, tvNoComplaints, dHead, tvSMSCount;
    ListView lvAllComplaints;
    private ComplaintsAdapter complaintsAdapter;
    EditText Net1;
    Context ctx;
    /**
     * Campus name chosen in the campus spinner. It is sent as campus by the academic-year,
     * user-type, curriculum, class and group requests. It starts empty, so the start-up
     * academic-year request sends an empty campus.
     */
    String campus ="";
    /**
     * UserTypeId and UserType are filled from ClsGlb.eUserType when a user type is picked in
     * spin2. The type decides which branch nextMeth23's listener takes.
     */
    String UserTypeId ="";
    String UserType ="";
    String cSubj ="";
    String cDesc ="";
    String cmpNo ="";

    /**
     * GetServerDate requests academic years only while this is 0.
     */
    int user =0;

    /**
     * classDataList and groupDataList hold the Gson-parsed data arrays that are handed to the grid
     * adapters, which draw their rows from ClsGlb lists instead. GetUserTypesTask also writes its
     * parsed data into classDataList.
     */
    private List<Data> classDataList;
    private List<Data> groupDataList;
    private List<Data> campusList;
    Spinner spin1;
    Spinner spin3;
    Spinner spin5;
    Spinner spin2,spin4,spin6;
    /**
     * Backing list of ComplaintsAdapter. GetCompliantsTask swaps in a new list and refills it. The
     * adapter reads this field on every call, so it sees the replacement.
     */
    private List<Compliant> compliantsList;

    private LinearLayout llClass,llGroup;
    private MyGridView gridViewClass, gridViewGroup;

    /**
     * This list is created up front, unlike arrayList2 to arrayList6, because adapterMeth1 runs in
     * onCreate and init1 appends to this list without creating it.
     */
    ArrayList<String> arrayList1=new ArrayList<>();

    /**
     * Spinner item lists for spin6 and for spin2 to spin5. Each is recreated by its init method,
     * then cleared and refilled from the matching ClsGlb list, so a spinner position indexes
     * directly into that list.
     */
    ArrayList<String> arrayList6;

    ArrayList<String> arrayList2;
    ArrayList<String> arrayList3;
    ArrayList<String> arrayList4;
    ArrayList<String> arrayList5;


    private String TAG = "Testing";
    private String academicyearName;
    private String academicyearid;
    private String Curriculum;
    private String CurriculumId;
    private String campusId;
    private String classStd;
    private String classId;
    private String groupName;
    private String GroupNameId;
    private String messageText;
    /**
     * Comma-joined ClassId and GroupNameId values of the checked grid rows, or 0 when the All row
     * is checked. getClassGroupIds rebuilds them before each count or send request.
     */
    private String classids = "";
    private String groupnameids = "";
    /**
     * SMSMessage, TemplateId and TemplateName come from the template picked in spin6. SMSMessage
     * pre-fills the message box in nextMeth7.
     */
    private String SMSMessage;
    private String TemplateId;
    private String TemplateName;
    private String confirmPassword;
    private String newPassword;
    private EditText et21, et22, et23;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during view lookup or setup is printed and swallowed, which leaves the
        // screen partly set up rather than closing it.
        try {

            Fabric.with(this, new Crashlytics());
            ctx=this;
            lay=(SegmentedGroup)findViewById(R.id.lay);
            rel=(RelativeLayout)findViewById(R.id.rel);
            linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
            b1=(Button)findViewById(R.id.b1);
            tv0=(TextView)findViewById(R.id.tv0);
            tvNoComplaints = (TextView)findViewById(R.id.tvNoComplaints);
            tvSMSCount = (TextView)findViewById(R.id.tvTotalStudents);
            leftb=(RadioButton)findViewById(R.id.leftb);
            rightb=(RadioButton)findViewById(R.id.rightb);
            dHead = (TextView)findViewById(R.id.dHead);

            et1=(EditText)findViewById(R.id.et1);
            et2=(EditText)findViewById(R.id.et2);
            et3=(EditText)findViewById(R.id.et3);
            et21=(EditText)findViewById(R.id.et21);
            et22=(EditText)findViewById(R.id.et22);
            et23=(EditText)findViewById(R.id.et23);

            spin1=(Spinner)findViewById(R.id.spin1);
            spin2=(Spinner)findViewById(R.id.spin2);
            spin3=(Spinner)findViewById(R.id.spin3);
            spin4=(Spinner)findViewById(R.id.spin4);
            spin5=(Spinner)findViewById(R.id.spin5);
            // spin5 starts hidden. The other spinners stay as laid out until a step of the chain
            // hides or shows them.
            spin5.setVisibility(View.GONE);
            spin6=(Spinner)findViewById(R.id.spin6);

            ll1=(LinearLayout)findViewById(R.id.ll1);
            ll2=(LinearLayout)findViewById(R.id.ll2);
            lvAllStatuses = (LinearLayout)findViewById(R.id.lvAllStatuses);


            llClass = (LinearLayout)findViewById(R.id.llClass);
            llGroup = (LinearLayout) findViewById(R.id.llGroup);
            lvAllComplaints = (ListView)findViewById(R.id.lvAllComplaints);
            lvAllComplaints = (ListView)findViewById(R.id.lvAllComplaints);

            gridViewClass = (MyGridView) findViewById(R.id.grid_view_class);
            gridViewGroup = (MyGridView) findViewById(R.id.grid_view_group);


            // The class and group grids, the send area and the password list stay hidden until the
            // chain reaches a step that fills them.
            llClass.setVisibility(View.GONE);
            llGroup.setVisibility(View.GONE);
            rel.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);

            // The list must exist before the adapter is attached, because the list view can ask
            // for getCount straight away and getCount reads compliantsList.
            compliantsList = new ArrayList<>();
            complaintsAdapter=new ComplaintsAdapter(ctx);
            lvAllComplaints.setAdapter(complaintsAdapter);

            setStitle(getString(R.string.sms_for_parents));

         // Binds spin1 to the still-empty arrayList1, so the spinner has an adapter before the
         // first server reply arrives.
         adapterMeth1();

            // Starts the chain. The date reply requests academic years, that reply fills spin1,
            // and each later choice leads to the next request.
            new GetServerDate().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sms_for_parent;
    }

    /**
     * Gives spin6 a fresh list that holds only the Template prompt and binds it. Callers refill
     * arrayList6 afterwards and bind again through adapterMeth6 so the spinner shows the new rows.
     */
    public void init6() {
        spin6=(Spinner)findViewById(R.id.spin6);
        spin6.setVisibility(View.VISIBLE);
        arrayList6 = new ArrayList<>();
        arrayList6.add("Template");
        adapterMeth6();
    }

    /**
     * Same pattern as init6 for spin2, with User Type as the prompt row. nextMeth2 calls this
     * after building its own Campus list, so that list is replaced by this one.
     */
    public void init2() {
        spin2=(Spinner)findViewById(R.id.spin2);
        spin2.setVisibility(View.VISIBLE);
        arrayList2 = new ArrayList<>();
        arrayList2.add("User Type");
        adapterMeth2();
    }

    /**
     * Unlike the other init methods, this appends to the existing arrayList1 instead of creating a
     * new list. The prompt row would pile up on each call if nextMeth1 did not clear the list
     * right afterwards.
     */
    public void init1() {
        spin1=(Spinner)findViewById(R.id.spin1);
        spin1.setVisibility(View.VISIBLE);
        arrayList1.add("Academic Year");
        adapterMeth1();
    }


    /**
     * Same pattern for spin3, with a Curriculums prompt row.
     */
    public void init3() {
        spin3=(Spinner)findViewById(R.id.spin3);
        spin3.setVisibility(View.VISIBLE);
        arrayList3 = new ArrayList<>();
        arrayList3.add("Curriculums");
        adapterMeth3();
    }

    /**
     * Same pattern for spin4, with a Class prompt row.
     */
    public void init4() {
        spin4=(Spinner)findViewById(R.id.spin4);
        spin4.setVisibility(View.VISIBLE);
        arrayList4 = new ArrayList<>();
        arrayList4.add("Class");
        adapterMeth4();
    }

    /**
     * Same pattern for spin5, with a Group prompt row.
     */
    public void init5() {
        spin5=(Spinner)findViewById(R.id.spin5);
        spin5.setVisibility(View.VISIBLE);
        arrayList5 = new ArrayList<String>();
        arrayList5.add("Group");
        adapterMeth5();
    }

    /**
     * Sets up spin2 as the user-type picker over ClsGlb.eUserType. Parent and student types
     * restart the chain at academic years. Any other type skips the campus, curriculum, class,
     * group and template steps, blanks their ids and goes straight to the send area in nextMeth7.
     */
    public void nextMeth23() {

        // Prepares spin6 with only its Template prompt, so it is bound before any template data
        // arrives.
        init6();


        // On finger release, before the dropdown opens, the current user type is read and
        // arrayList2 is rebuilt from every ClsGlb.eUserType row. The rebind that follows is
        // adapterMeth6, which refreshes spin6. Returning false lets the spinner still handle the
        // touch and open its list.
        spin2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() ==MotionEvent.ACTION_UP){
                    try {
                        UserTypeId = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserTypeId");
                        UserType = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserType");
                        arrayList2.clear();
                        for(int i=0;i<ClsGlb.eUserType.size();i++) {
                            arrayList2.add("" + ClsGlb.eUserType.get(i).get("UserType"));
                        }
                        adapterMeth6();
                    }catch (Exception e){
                        // An empty eUserType makes get throw. The exception lands here, and the
                        // toast reports that no user types are available.
                        e.printStackTrace();
                        Toast.makeText(ctx,"No UserTypes Available for this selection",Toast.LENGTH_LONG).show();
                    }

                }
                return false;
            }
        });

      spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Rows equal to the User Type prompt are ignored. Any other row is looked up in
            // ClsGlb.eUserType by the same position, so spin2's rows must stay aligned one-to-one
            // with that list.
            if (!spin2.getSelectedItem().toString().trim().equals("User Type")){


                   try {

                       UserTypeId = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserTypeId");
                       UserType = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserType");

                       // Type names are matched case-insensitively, so PARENT, Parent and parent
                       // all take this branch.
                       if(UserType.equalsIgnoreCase("PARENT") || UserType.equalsIgnoreCase("STUDENT")){
                           new GetAcademicYearsTask().execute();
                           rel.setVisibility(View.GONE);
                           linearLayout.setVisibility(View.GONE);
                           b1.setVisibility(View.GONE);
                       }else {

                           // Hides the later spinners and blanks the stored class, group,
                           // curriculum and academic-year ids and the message text, so later
                           // requests read empty values instead of values left from an earlier
                           // pass.
                           spin3.setVisibility(View.GONE);
                           spin4.setVisibility(View.GONE);
                           spin5.setVisibility(View.GONE);
                           spin6.setVisibility(View.GONE);
                           classId = "";
                           GroupNameId = "";
                           CurriculumId = "";
                           academicyearid = "";
                           messageText = "";

                           // Goes straight to the send area. et3 is filled with whatever
                           // SMSMessage holds at this point.
                           nextMeth7();
                       }


                   }catch (Exception e){
                       e.printStackTrace();

                   }
               } }

         @Override
         public void onNothingSelected(AdapterView<?> parent) {

         }
      });

   }

    /**
     * Fills spin1 from ClsGlb.eAcademicYears and hooks up the listener that starts the campus
     * step.
     */
    public void nextMeth1() {
        spin1=(Spinner)findViewById(R.id.spin1);
        spin1.setVisibility(View.VISIBLE);
        // init1 binds spin1 with an extra prompt row. The clear below removes that row again
        // before the real years are added.
        init1();
        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        b1.setVisibility(View.GONE);
        // After the refill, spin1 position i names eAcademicYears row i. No prompt row is added to
        // this list, so index 0 is a real year. When the spinner reports its initial selection at
        // index 0, the check below passes and the campus request starts without a tap.
        arrayList1.clear();
        for (int i=0;i<ClsGlb.eAcademicYears.size();i++){
            arrayList1.add(""+ClsGlb.eAcademicYears.get(i).get("AcademicyearName"));
        }
          adapterMeth1();
        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (!arrayList1.get(position).equals("Academic Year")) {

                    spin2.setVisibility(View.VISIBLE);
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    // The name and id are read from the shared list by spinner position, relying
                    // on the one-to-one alignment set up above.
                    academicyearName = ClsGlb.eAcademicYears.get(spin1.getSelectedItemPosition()).get("AcademicyearName");
                    academicyearid = ClsGlb.eAcademicYears.get(spin1.getSelectedItemPosition()).get("Academicyearid");

                    // Fetches campuses for the signed-in user. Its reply calls nextMeth2, which
                    // refills spin2.
                    new GetCampusesTask().execute();


                    // Hides every later step, so stale curriculum, class, group and template
                    // choices are not shown while the new campus list loads.
                    spin3.setVisibility(View.GONE);
                    spin4.setVisibility(View.GONE);
                    spin5.setVisibility(View.GONE);
                    spin6.setVisibility(View.GONE);

                    llClass.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);

                    rel.setVisibility(View.GONE);

                }else{


                    // The prompt row hides all later spinners. It can only be selected if
                    // arrayList1 still holds that row.
                    spin2.setVisibility(View.GONE);
                    spin3.setVisibility(View.GONE);
                    spin4.setVisibility(View.GONE);
                    spin5.setVisibility(View.GONE);
                    spin6.setVisibility(View.GONE);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Turns spin2 into the campus picker over ClsGlb.eCampuses, whose row 0 is a Campus
     * placeholder with id 0.
     */
    public void nextMeth2() {
        spin2=(Spinner)findViewById(R.id.spin2);
        spin2.setVisibility(View.VISIBLE);
        // The Campus prompt list is replaced by init2 on the next line and then cleared. spin2
        // ends up showing exactly the eCampuses names, with the placeholder first.
        arrayList2 = new ArrayList<>();
        arrayList2.add("Campus");
        init2();
        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        b1.setVisibility(View.GONE);
        arrayList2.clear();
        for (int i=0;i<ClsGlb.eCampuses.size();i++){
            arrayList2.add(""+ClsGlb.eCampuses.get(i).get("campusName"));
        }
           adapterMeth2();

         // This replaces whatever item listener spin2 had, including the user-type listener from
         // nextMeth23. A touch listener set there stays attached.
         spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    if (!spin2.getSelectedItem().toString().trim().equals("Campus")) {
                        // The label check and the position != 0 check both skip the placeholder,
                        // so the initial selection at index 0 starts no request.
                        if (position != 0) {

                            rel.setVisibility(View.GONE);
                            spin2.setVisibility(View.VISIBLE);
                            spin3.setVisibility(View.GONE);
                            spin4.setVisibility(View.GONE);
                            spin5.setVisibility(View.GONE);
                            spin6.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);

                            llGroup.setVisibility(View.GONE);
                            llClass.setVisibility(View.GONE);

                            // The campus name and id come from eCampuses at the same index. For
                            // example, position 2 is the second campus the server returned, since
                            // row 0 is the placeholder.
                            campus = ClsGlb.eCampuses.get(spin2.getSelectedItemPosition()).get("campusName");
                            campusId = ClsGlb.eCampuses.get(spin2.getSelectedItemPosition()).get("campusId");

                            Log.i(TAG, "onItemSelected: "+campus+campusId);

                            // Next step. Its reply fills eCurriculumDetails and calls nextMeth3.
                            new GetCurriculumDetailsTask().execute();

                        }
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
     * Turns spin3 into the curriculum picker over ClsGlb.eCurriculumDetails, whose row 0 is a
     * Curriculum placeholder.
     */
    public void nextMeth3() {

        spin3 = (Spinner)findViewById(R.id.spin3);
        spin3.setVisibility(View.VISIBLE);
        arrayList3 = new ArrayList<>();
        arrayList3.add("Curriculum");
        init3();
        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        b1.setVisibility(View.GONE);
        // Empties the list that init3 just created and refills it, so spin3 row i matches
        // eCurriculumDetails row i, placeholder included.
        arrayList3.clear();
        for (int i = 0; i < ClsGlb.eCurriculumDetails.size(); i++) {
            arrayList3.add("" + ClsGlb.eCurriculumDetails.get(i).get("Curriculum"));
        }
        adapterMeth3();

        spin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (!spin3.getSelectedItem().toString().trim().equals("Curriculum")) {
                        // Position 0 is the placeholder and is skipped, as with the label check.
                        if (position != 0) {

                            rel.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);

                            Curriculum = ClsGlb.eCurriculumDetails.get(spin3.getSelectedItemPosition()).get("Curriculum");
                            CurriculumId = ClsGlb.eCurriculumDetails.get(spin3.getSelectedItemPosition()).get("CurriculumId");

                            Log.i(TAG, "onItemSelected: "+Curriculum+CurriculumId);

                            // One curriculum choice starts three requests. The class reply opens
                            // the class spinner, the group reply rebuilds the group grid and the
                            // template reply rebuilds spin6. Each request shows its own progress
                            // dialog.
                            new GetClassDetailsTask().execute();
                            new GetGroupDetailsTask().execute();
                            new GetMessageTemplateTask().execute();


                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Turns spin4 into a class picker over ClsGlb.eClasses. After the refill, row 0 is All rather
     * than a Class prompt, so the label check below passes for index 0 unless a class is itself
     * named Class.
     */
    public void nextMeth4() {

           spin4 = (Spinner)findViewById(R.id.spin4);
           spin4.setVisibility(View.VISIBLE);
           arrayList4 = new ArrayList<>();
           arrayList4.add("Class");
           init4();
           rel.setVisibility(View.GONE);
           linearLayout.setVisibility(View.GONE);
           b1.setVisibility(View.GONE);
           // Empties the list that init4 just created and refills it from eClasses, so spinner
           // positions line up with class rows.
           arrayList4.clear();
           for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
               arrayList4.add("" + ClsGlb.eClasses.get(i).get("Class"));
           }
           adapterMeth4();

           spin4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
               @Override
               public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                   try {
                       if (!spin4.getSelectedItem().toString().trim().equals("Class")) {

                           rel.setVisibility(View.GONE);
                           linearLayout.setVisibility(View.GONE);

                           // classStd and classId come from eClasses at the selected index.
                           // Picking All gives ClassId 0.
                           classStd = ClsGlb.eClasses.get(spin4.getSelectedItemPosition()).get("Class");
                           classId = ClsGlb.eClasses.get(spin4.getSelectedItemPosition()).get("ClassId");

                           // Reloads group details. That request sends the campus, curriculum and
                           // academic-year ids but not the chosen class.
                           new GetGroupDetailsTask().execute();

                       }
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               }

               @Override
               public void onNothingSelected(AdapterView<?> parent) {

               }
           });

       }

    /**
     * Sets up spin5 as a group picker. Its rows are loaded lazily: each touch release rebuilds the
     * list from ClsGlb.eGroupDetails, whose row 0 is All, before the dropdown opens.
     */
    public void nextMeth5() {

        spin5 = (Spinner)findViewById(R.id.spin5);
        spin5.setVisibility(View.VISIBLE);
        arrayList5 = new ArrayList<>();
        arrayList5.add("Group");
        adapterMeth5();


        // Returning false lets the spinner go on to open its dropdown once the list has been
        // refilled.
        spin5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    init5();
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    b1.setVisibility(View.GONE);
                    arrayList5.clear();
                    for (int i = 0; i < ClsGlb.eGroupDetails.size(); i++) {
                        arrayList5.add("" + ClsGlb.eGroupDetails.get(i).get("GroupName"));
                    }
                    adapterMeth5();
                }
                return false;
            }
        });

        spin5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (!spin5.getSelectedItem().toString().trim().equals("Group")) {

                        rel.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);

                        // The group name and id are taken from eGroupDetails by position, so All
                        // at index 0 yields GroupNameId 0.
                        groupName = ClsGlb.eGroupDetails.get(spin5.getSelectedItemPosition()).get("GroupName");
                        GroupNameId = ClsGlb.eGroupDetails.get(spin5.getSelectedItemPosition()).get("GroupNameId");

                        // Opens the template step straight away and also requests a fresh template
                        // list. That reply calls nextMeth6 again and rebuilds spin6.
                        nextMeth6();
                        new GetMessageTemplateTask().execute();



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
     * Shows the class and group grids and turns spin6 into a template picker over
     * ClsGlb.eMessageTemplate, whose row 0 is a Template placeholder. It runs each time a template
     * reply arrives, so the spinner and its listener are rebuilt from the latest list.
     */
    public void nextMeth6() {

        llClass.setVisibility(View.VISIBLE);
        llGroup.setVisibility(View.VISIBLE);

        spin6 = (Spinner)findViewById(R.id.spin6);
        spin6.setVisibility(View.VISIBLE);

        // The single class and group spinners are hidden here. From this point on, classes and
        // groups are picked with the checkbox grids.
        spin5.setVisibility(View.GONE);
        spin4.setVisibility(View.GONE);


        arrayList6 = new ArrayList<>();
        arrayList6.add("Template");
        init6();
        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        b1.setVisibility(View.GONE);
        // init6 left a list holding only Template. It is emptied and refilled so spin6 row i
        // matches eMessageTemplate row i, placeholder included.
        arrayList6.clear();
        for (int i = 0; i < ClsGlb.eMessageTemplate.size(); i++) {
            arrayList6.add("" + ClsGlb.eMessageTemplate.get(i).get("TemplateName"));
        }
        adapterMeth6();

        spin6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (!spin6.getSelectedItem().toString().trim().equals("Template")) {
                        // Position 0 is the placeholder, whose SMSMessage is the word Template.
                        // Skipping it keeps that text out of the message box.
                        if (position != 0) {

                            rel.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);

                            TemplateName = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("TemplateName");
                            TemplateId = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("TemplateId");
                            SMSMessage = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("SMSMessage");

                            // Opens the send area and copies the template text into et3, where it
                            // can still be edited before sending.
                            nextMeth7();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Shows the send area and wires up the send button. A click gathers the checked class and
     * group ids, then checks in order that a class is checked, that spin6 is not on its Template
     * prompt and that the message is not empty. The first failing check shows an alert, and
     * nothing is sent.
     */
    public void nextMeth7() {

        llClass.setVisibility(View.VISIBLE);
        llGroup.setVisibility(View.VISIBLE);

        // Overwrites anything already typed into et3 with the current template text.
        et3.setText(SMSMessage);

        rel.setVisibility(View.VISIBLE);
        b1.setVisibility(View.VISIBLE);

        // Each call sets a new click listener that replaces the previous one, so repeated calls do
        // not stack sends.
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    messageText = et3.getText().toString();
                    // Must run before the checks, because they read the classids this call
                    // rebuilds.
                    getClassGroupIds();
                    // A class choice is required. Group choice is not checked here, so
                    // groupnameids may be empty in the request.
                    if (classids.length() == 0) {
                        ClsGlb.showAlert(ctx, "Sorry!", "Please select at least one class.");
                    } else if (spin6.getSelectedItem().toString().trim().equalsIgnoreCase("Template")) {
                        ClsGlb.showAlert(ctx, "Sorry!", "Please select template.");
                    } else if (messageText.length() == 0) {
                        ClsGlb.showAlert(ctx, "Sorry!", "Please enter message text.");
                    } else if (!messageText.isEmpty()) {
                        new SendSMSTask().execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }

    // Builds comma-separated id lists from the checked entries; "0" means "All"
    private void getClassGroupIds() {

        try {

            // Both strings are reset first, so ids from an earlier call never carry into this one.
            classids = "";
            groupnameids = "";

            // Row 0 is the All row. When it is checked, the single id 0 is used instead of listing
            // every class. The All row is created without an isChecked entry and gets one when any
            // class checkbox changes. If the lookup throws, the catch below leaves the strings as
            // built so far.
            if (ClsGlb.eClasses.get(0).get("isChecked").equalsIgnoreCase("true")) {
                classids = "0";
            }

            // Reached only when All is not checked, so the loop's visit to row 0 adds nothing.
            // Example: rows All, ClassId 11 checked, 12 unchecked and 13 checked build 11,13, with
            // a trailing comma.
            if (classids.isEmpty()) {
                for (int s = 0; s < ClsGlb.eClasses.size(); s++) {

                    if (ClsGlb.eClasses.get(s).get("isChecked").equalsIgnoreCase("true")) {
                        classids = classids + ClsGlb.eClasses.get(s).get("ClassId") + ",";
                    }
                }
                Log.i(TAG, "onClick: " + classids);
                if(!classids.isEmpty()){
                    // Cuts the trailing comma left by the loop. With nothing checked the string
                    // stays empty, which nextMeth7 reports as no class selected.
                    classids = classids.substring(0, classids.length() - 1);
                }else{
                    classids = "";
                }
                Log.i(TAG, "onClick: " + classids);
            }

            // Same rule for groups: a checked All row gives 0, and otherwise the checked
            // GroupNameId values are joined by commas. If eGroupDetails is empty, get(0) throws,
            // groupnameids stays empty and classids keeps what was built above.
            if (ClsGlb.eGroupDetails.get(0).get("isChecked").equalsIgnoreCase("true")) {
                groupnameids = "0";
            }

            if (groupnameids.isEmpty()) {
                for (int s = 0; s < ClsGlb.eGroupDetails.size(); s++) {

                    if (ClsGlb.eGroupDetails.get(s).get("isChecked").equalsIgnoreCase("true")) {
                        groupnameids = groupnameids + ClsGlb.eGroupDetails.get(s).get("GroupNameId") + ",";
                    }
                }
                Log.i(TAG, "onClick: " + groupnameids);
                if(!groupnameids.isEmpty()){
                    groupnameids = groupnameids.substring(0, groupnameids.length() - 1);
                }else{
                    groupnameids = "";
                }
                Log.i(TAG, "onClick: " + groupnameids);
            }

        } catch (Exception e) {
            // Failures are printed and swallowed. Callers get whatever the two strings held when
            // the exception was thrown.
            e.printStackTrace();
        }

        Log.i(TAG, "onClick: " + classids);
        Log.i(TAG, "onClick: " + groupnameids);
    }

    /**
     * Lists ClsGlb.eUserPassword in linearLayout, one bordered vertical block per entry, with user
     * name, name and password lines.
     */
    public void nextMeth8() {
        rel.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        // Clears earlier blocks first, so calling this again shows each entry only once.
        linearLayout.removeAllViews();
        for (int i = 0; i < ClsGlb.eUserPassword.size(); i++) {
            LinearLayout llTab = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,0,10);
            llTab.setLayoutParams(layoutParams);
            // Each block and its three text views reuse the loop index as their view id, so within
            // one block the four views share the same id.
            llTab.setId(i);
            llTab.setOrientation(LinearLayout.VERTICAL);
            llTab.setWeightSum(3);
            llTab.setPadding(20,10,10,10);
            llTab.setDividerPadding(10);
            llTab.setBackgroundResource(R.drawable.bxbckwht);
            llTab.setGravity(Gravity.CENTER);


            TextView et1 = new TextView(this);
            et1.setId(i);
            et1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            et1.setTextColor(Color.parseColor("#000000"));
            // Widths are fractions of the stored width preference. With a width of 1000 they come
            // to 200, 500 and 300 pixels, truncated to whole numbers.
            et1.setWidth((int) (ClsGlb.loadIntPref(ctx, "width")*0.2f));
            et1.setPadding(20,0,0,0);
            et1.setTextSize(12f);
            et1.setText("Username: " + ClsGlb.eUserPassword.get(i).get("UserName"));
            llTab.addView(et1);

            TextView et11 = new TextView(this);
            et11.setId(i);
            et11.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            et11.setTextColor(Color.parseColor("#000000"));
            et11.setWidth((int) (ClsGlb.loadIntPref(ctx, "width")*0.5f));
            et11.setPadding(20,0,0,0);
            et11.setTextSize(12f);
            et11.setText("Name: " + ClsGlb.eUserPassword.get(i).get("Name"));
            llTab.addView(et11);

            TextView et111 = new TextView(this);
            et111.setId(i);
            et111.setPadding(20,0,0,0);
            et111.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            et111.setTextColor(Color.parseColor("#000000"));
            et111.setWidth((int) (ClsGlb.loadIntPref(ctx, "width")*0.3f));
            et111.setTextSize(12f);
            et111.setText("Password: " + ClsGlb.eUserPassword.get(i).get("PasswordText"));
            llTab.addView(et111);

            linearLayout.addView(llTab);
        }

    }

    /**
     * Binds spin1 to arrayList1 with the spn_itm1 row layout. The closed spinner text and the
     * dropdown rows are sized by ClsGlb.setSpinnerTextSize, with arguments 1 and 2.
     */
    public void adapterMeth1() {
        ArrayAdapter<String> ad1 = new ArrayAdapter<String>(
                ctx,
                R.layout.spn_itm1,arrayList1)
        {

            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows come from the spn_itm1 layout and are cast to TextView, so that layout's
                // root must be a TextView or the cast throws.
                View v = super.getView(position, convertView, parent);

                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);

                return v;
            }

            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tvv = (TextView) v;
                // Dropdown rows are centred vertically before they are sized.
                tvv.setGravity(Gravity.CENTER_VERTICAL);

                ClsGlb.setSpinnerTextSize(ctx, tvv, 2);

                return v;
            }

        };
        // A new adapter is built on every call, so refills of arrayList1 show up by binding again
        // rather than by notifying an older adapter.
        spin1.setAdapter(ad1);
        ad1.notifyDataSetChanged();
    }

    /**
     * Same as adapterMeth1, but for spin2 and arrayList2.
     */
    public void adapterMeth2() {
        ArrayAdapter<String> ad2 = new ArrayAdapter<String>(
                ctx,
                R.layout.spn_itm1,arrayList2)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);

                return v;
            }

            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tvv = (TextView) v;
                tvv.setGravity(Gravity.CENTER_VERTICAL);

                ClsGlb.setSpinnerTextSize(ctx, tvv, 2);

                return v;
            }
        };
        spin2.setAdapter(ad2);
    }

    /**
     * Same pattern for spin6 over arrayList6, except that dropdown rows are sized with argument 6
     * instead of 2.
     */
    public void adapterMeth6() {
        ArrayAdapter<String> ad6 = new ArrayAdapter<String>(
                ctx,
                R.layout.spn_itm1,arrayList6)
        {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);

                return v;
            }
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tvv = (TextView) v;
                tvv.setGravity(Gravity.CENTER_VERTICAL);

                ClsGlb.setSpinnerTextSize(ctx, tvv, 6);

                return v;
            }
        };
        spin6.setAdapter(ad6);
    }

    /**
     * Same pattern for spin3 over arrayList3.
     */
    public void adapterMeth3() {
        ArrayAdapter<String> ad3 = new ArrayAdapter<String>(
                ctx,
                R.layout.spn_itm1,arrayList3)
        {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);

                return v;
            }
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tvv = (TextView) v;
                tvv.setGravity(Gravity.CENTER_VERTICAL);

                ClsGlb.setSpinnerTextSize(ctx, tvv, 2);

                return v;
            }
        };
        spin3.setAdapter(ad3);
    }

    /**
     * Same pattern for spin4 over arrayList4.
     */
    public void adapterMeth4() {
        ArrayAdapter<String> ad4 = new ArrayAdapter<String>(
                ctx,
                R.layout.spn_itm1,arrayList4)
        {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);

                return v;
            }
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tvv = (TextView) v;
                tvv.setGravity(Gravity.CENTER_VERTICAL);

                ClsGlb.setSpinnerTextSize(ctx, tvv, 2);

                return v;
            }
        };
        spin4.setAdapter(ad4);
    }

    /**
     * Same pattern for spin5 over arrayList5.
     */
    public void adapterMeth5() {
        ArrayAdapter<String> ad5 = new ArrayAdapter<String>(
                ctx,
                R.layout.spn_itm1,arrayList5)
        {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);

                return v;
            }
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tvv = (TextView) v;
                tvv.setGravity(Gravity.CENTER_VERTICAL);

                ClsGlb.setSpinnerTextSize(ctx, tvv, 2);

                return v;
            }
        };
        spin5.setAdapter(ad5);
    }

    /**
     * List adapter over the activity's compliantsList, with one complaint card per row. The text
     * views are fields that every getView call reassigns, so they point at the last row built.
     */
    class ComplaintsAdapter extends BaseAdapter {
        LayoutInflater li; Context c;
        TextView tvCompliantOn, tvUserType, tvDescription, tvCompliantStatus, tvRemarks, tvClosedDate, tvSubject;
        ComplaintsAdapter(Context c1) {
            li = LayoutInflater.from(c1); c=c1;
        }

        /**
         * Reads the outer field each time, so a list swapped in by GetCompliantsTask is picked up
         * at the next redraw.
         */
        public int getCount() { return compliantsList.size(); }

        /**
         * Returns the position itself rather than a Compliant object.
         */
        public Object getItem(int position) { return position; }

        public long getItemId(int position) { return position; }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            convertView = li.inflate(R.layout.layout_stutus_item_list,null);

            tvCompliantOn =(TextView) convertView.findViewById(R.id.tvCompliantOn);
            tvUserType =(TextView) convertView.findViewById(R.id.tvDepartmentName);
            tvDescription=(TextView) convertView.findViewById(R.id.tvDescription);
            tvCompliantStatus=(TextView) convertView.findViewById(R.id.tvCompliantStatus);
            tvRemarks=(TextView) convertView.findViewById(R.id.tvRemarks);
            tvClosedDate=(TextView) convertView.findViewById(R.id.tvClosedDate);

            // The list view asks only for positions from 0 to getCount minus 1, so this guard
            // passes for every row it draws.
            if (position != compliantsList.size()) {
                Compliant col = compliantsList.get(position);
                tvCompliantOn.setText("Complaint on: " + col.getCompliantOn());
                tvUserType.setText("Department Name: " + col.getDepartmentName());
                tvDescription.setText("Description: " + col.getDescription());
                tvCompliantStatus.setText("Status: " + col.getCompliantStatus());
                tvRemarks.setText("Comments: " + col.getRemarks());
                tvClosedDate.setText("Closed: " + col.getClosedDate());
            }
            return convertView;
        }
    }

    /**
     * Loads the signed-in user's complaint statuses into compliantsList, then shows either the
     * list or the no-complaints message.
     */
    public class GetCompliantsTask extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
            // A new empty list replaces the old one before the request, and the adapter reads it
            // at its next redraw.
            compliantsList = new ArrayList<>();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> map = new HashMap<>();
            // The user name from preferences is sent under the key messageText.
            map.put("messageText", ClsGlb.loadPref(ctx, "username"));
            return ClsSrvMth.postForm("http://203.0.113.10:120/webservices/WSCompliantStatusPL.asmx/WSGetCompliantStatusList?",map);
        }

        @Override
        public void onPostExecute(String compliantListString) {
            super.onPostExecute(compliantListString);
            pd.dismiss();

            // The JSON payload is wrapped in a SOAP string element
            try{
                // The start index skips the 11 characters of tempuri.org plus the 3 after them,
                // and the end is the closing string tag. If substring throws, the empty catch
                // leaves the text as received.
                compliantListString = compliantListString.substring(compliantListString.indexOf("tempuri.org")+14, compliantListString.indexOf("</string"));
                // Several keys are rewritten to begin lower-case, among them Description,
                // ClosedDate, Remarks and CompliantOn, before Gson reads the JSON into Compliants.
                compliantListString =compliantListString.replace("UserType","UserType").replace("Description","description").replace("Description","description").replace("ClosedDate","closedDate").replace("Remarks","remarks").replace("CompliantOn","compliantOn");
            }catch (Exception e){}

            try {
                compliantsList.clear();
                Compliants compliantList = new Gson().fromJson(compliantListString, Compliants.class);
                // If parsing fails or yields no data array, an exception is thrown and printed,
                // which leaves compliantsList empty.
                compliantsList.addAll(compliantList.getData());
                // With no complaints, the message shows and the list hides. With some, only the
                // list is made visible, and the message is left as it was.
                if(compliantsList.size() == 0) {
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
     * Posts a complaint built from cSubj and cDesc, with the campus, user type and an academic
     * year, then reports success or failure in an alert.
     */
    public class SubmitComplaint extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd= ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> map = new HashMap<>();
            map.put("messageText", ClsGlb.loadPref(ctx, "username"));
            map.put("campus", campus);
            map.put("UserTypeId", UserTypeId);
            // Uses the first row of ClsGlb.eAcademicYears, which is the first year the server
            // returned, not necessarily the one picked in spin1.
            map.put("Academicyearid", ClsGlb.eAcademicYears.get(0).get("Academicyearid"));
            map.put("CompliantSubject", cSubj);
            map.put("CompliantDescription", cDesc);
            return ClsSrvMth.postForm("http://203.0.113.10:120/webservices/WSCompliantDeskPL.asmx/WSComliant?",map);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            try{
                s = s.substring(s.indexOf("tempuri.org")+14, s.indexOf("</string"));
            }catch (Exception e){}

            // Reply text that contains success in any letter case counts as success. Anything else
            // gets the generic failure alert.
            if (s.toLowerCase().contains("success")) {
                ClsGlb.showAlert(ctx, "Success!", "Feedback posted successfully.");
            }else {
                ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong.");
            }

        }
    }

    /**
     * Loads SMS templates for the chosen campus, curriculum and academic year into
     * ClsGlb.eMessageTemplate, then rebuilds spin6 through nextMeth6.
     */
    public class GetMessageTemplateTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }
        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> map = new HashMap<>();
            map.put("UserName", ClsGlb.loadPref(ctx, "username"));
            map.put("CampusId", campusId);
            map.put("CurriculumId", CurriculumId);
            map.put("AcademicyearId", academicyearid);
            return ClsSrvMth.postForm("http://203.0.113.10:120/webservices/WSSMSForParentsAL.asmx/WSGetMessageTemplate?",map);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            try{
                s= s.substring(s.indexOf("tempuri.org")+14, s.indexOf("</string"));
            }catch (Exception e){}
            try {

                Response response = new Gson().fromJson(s, Response.class);

                JSONArray messageTemplateServer;
                JSONObject jsonChildNode;

                JSONObject jsobj2 = new JSONObject(s);

                messageTemplateServer = jsobj2.getJSONArray("data");
                // The shared list is cleared only after the JSON and its data array have parsed.
                // If either step fails, the catch leaves the previous templates in place.
                ClsGlb.eMessageTemplate.clear();
                for (int i = 0; i < messageTemplateServer.length(); i++) {
                    jsonChildNode = messageTemplateServer.getJSONObject(i);

                    HashMap<String, String> templates = new HashMap<>();
                    templates.put("TemplateName", jsonChildNode.optString("TemplateName"));
                    templates.put("TemplateId", jsonChildNode.optString("TemplateId"));
                    templates.put("SMSMessage", jsonChildNode.optString("SMSMessage"));
                    ClsGlb.eMessageTemplate.add(templates);
                }
                // The placeholder goes in at index 0 so that spin6 row 0 is the Template prompt
                // and row i maps to template i. For example, three templates give four rows.
                HashMap<String, String> template = new HashMap<>();
                template.put("TemplateName", "Template");
                template.put("TemplateId", "0");
                template.put("SMSMessage", "Template");
                ClsGlb.eMessageTemplate.add(0,template);

                // Runs even when the server sent no templates, which leaves spin6 with only its
                // prompt row.
                nextMeth6();

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads group names and ids into ClsGlb.eGroupDetails and rebuilds the group checkbox grid
     * from them.
     */
    public class GetGroupDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }
        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> map = new HashMap<>();
            map.put("UserName", ClsGlb.loadPref(ctx, "username"));
            map.put("campus", campus);
            map.put("CampusId", campusId);
            map.put("CurriculumId", CurriculumId);
            map.put("AcademicyearId", academicyearid);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSSMSForParentsAL.asmx/WSGetGroupDetails?",map);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            try{
                s= s.substring(s.indexOf("tempuri.org")+14, s.indexOf("</string"));
            }catch (Exception e){}
            try {

                Response response = new Gson().fromJson(s, Response.class);

                // groupDataList is passed to GroupAdapter, which draws its rows from eGroupDetails
                // instead.
                groupDataList = response.getData();

                JSONArray groupDetailsServer;
                JSONObject jsonChildNode;

                JSONObject jsobj2 = new JSONObject(s);

                groupDetailsServer = jsobj2.getJSONArray("data");
                // Clearing here drops every earlier check mark. Each new row starts unchecked.
                ClsGlb.eGroupDetails.clear();
                for (int i = 0; i < groupDetailsServer.length(); i++) {
                    jsonChildNode = groupDetailsServer.getJSONObject(i);

                    HashMap<String, String> groups = new HashMap<>();
                    groups.put("GroupName", jsonChildNode.optString("GroupName"));
                    groups.put("GroupNameId", jsonChildNode.optString("GroupNameId"));
                    groups.put("isChecked", "false");
                    ClsGlb.eGroupDetails.add(groups);
                }
                // All goes in at index 0 with id 0, which getClassGroupIds sends on its own when
                // this row is checked. It has no isChecked entry until a group checkbox changes.
                HashMap<String, String> groups = new HashMap<>();
                groups.put("GroupName", "All");
                groups.put("GroupNameId", "0");
                ClsGlb.eGroupDetails.add(0,groups);
                // A new adapter is set after the list is rebuilt, so the grid redraws with the
                // fresh rows.
                GroupAdapter gridAdapterGroup = new GroupAdapter(ctx, groupDataList);
                gridViewGroup.setAdapter(gridAdapterGroup);
                // An empty server list still leaves the All row, so the grid shows one checkbox
                // along with the alert.
                if (groupDetailsServer.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Group Details found.");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads classes into ClsGlb.eClasses and rebuilds the class checkbox grid. When any class came
     * back, it also opens the class spinner through nextMeth4.
     */
    public class GetClassDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }
        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> map = new HashMap<>();
            map.put("UserName", ClsGlb.loadPref(ctx, "username"));
            map.put("campus", campus);
            map.put("CampusId", campusId);
            map.put("CurriculumId", CurriculumId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSSMSForParentsAL.asmx/WSGetClassDetails?",map);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            try{
                s= s.substring(s.indexOf("tempuri.org")+14, s.indexOf("</string"));
            }catch (Exception e){}
            try {

                Response response = new Gson().fromJson(s, Response.class);

                classDataList = response.getData();

                JSONArray classDetailsServer;
                JSONObject jsonChildNode;

                JSONObject jsobj2 = new JSONObject(s);

                classDetailsServer = jsobj2.getJSONArray("data");
                // Clearing resets every class check mark. New rows start unchecked.
                ClsGlb.eClasses.clear();
                for (int i = 0; i < classDetailsServer.length(); i++) {
                    jsonChildNode = classDetailsServer.getJSONObject(i);

                    HashMap<String, String> classes = new HashMap<>();
                    classes.put("Class", jsonChildNode.optString("Class"));
                    classes.put("ClassId", jsonChildNode.optString("ClassId"));
                    classes.put("isChecked", "false");
                    ClsGlb.eClasses.add(classes);
                }
                // The All row goes in at index 0 of both eClasses and classDataList, so each list
                // holds one entry more than the server returned. As with groups, it has no
                // isChecked entry until a class checkbox changes.
                HashMap<String, String> classes = new HashMap<>();
                classes.put("Class", "All");
                classes.put("ClassId", "0");
                ClsGlb.eClasses.add(0,classes);
                Data obj = new Data();
                obj.setClasss("All");
                obj.setClassId("0");
                classDataList.add(0,obj);
                // The grid's rows come from eClasses. classDataList is kept so that later rebuilds
                // of the adapter pass the same list.
                ClassAdapter gridAdapterClass = new ClassAdapter(ctx, classDataList);
                gridViewClass.setAdapter(gridAdapterClass);
                // The count comes from the server array, so the All row alone still counts as no
                // classes found, and nextMeth4 is skipped.
                if (classDetailsServer.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Class Details found.");
                }
                else{
                    nextMeth4();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads curricula for the chosen campus into ClsGlb.eCurriculumDetails and opens the
     * curriculum spinner.
     */
    public class GetCurriculumDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }
        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> map = new HashMap<>();
            map.put("UserName", ClsGlb.loadPref(ctx, "username"));
            map.put("campus", campus);
            // This request names the campus id with the key campusId, while the class and group
            // requests use CampusId.
            map.put("campusId", campusId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSSMSForParentsAL.asmx/WSGetCurriculumDetails?",map);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            try{
                s= s.substring(s.indexOf("tempuri.org")+14, s.indexOf("</string"));
            }catch (Exception e){}
            try {

                Response response = new Gson().fromJson(s, Response.class);

                JSONArray curriculumDetailsServer;
                JSONObject jsonChildNode;

                JSONObject jsobj2 = new JSONObject(s);

                curriculumDetailsServer = jsobj2.getJSONArray("data");
                ClsGlb.eCurriculumDetails.clear();
                for (int i = 0; i < curriculumDetailsServer.length(); i++) {
                    jsonChildNode = curriculumDetailsServer.getJSONObject(i);

                    HashMap<String, String> studentsList = new HashMap<>();
                    studentsList.put("Curriculum", jsonChildNode.optString("Curriculum"));
                    studentsList.put("CurriculumId", jsonChildNode.optString("CurriculumId"));
                    ClsGlb.eCurriculumDetails.add(studentsList);
                }
                // The Curriculum placeholder at index 0 matches the label that nextMeth3's
                // listener skips, and it keeps spinner rows aligned with list rows.
                HashMap<String, String> curriculum = new HashMap<>();
                curriculum.put("Curriculum", "Curriculum");
                curriculum.put("CurriculumId", "0");
                ClsGlb.eCurriculumDetails.add(0,curriculum);
                // Only a non-empty server list moves on to nextMeth3. Otherwise spin3 keeps its
                // earlier rows.
                if (curriculumDetailsServer.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Curriculum Details found.");
                }
                else{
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
     * Loads academic years into ClsGlb.eAcademicYears and fills spin1 through nextMeth1. It runs
     * at start-up after the server date, and again when a parent or student user type is chosen.
     */
    public class GetAcademicYearsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }
        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> map = new HashMap<>();
            map.put("userName", ClsGlb.loadPref(ctx, "username"));
            map.put("campus", campus);
            map.put("UserTypeId", UserTypeId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSSMSForParentsAL.asmx/WSGetAcademicYears?",map);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            try{
                s= s.substring(s.indexOf("tempuri.org")+14, s.indexOf("</string"));
            }catch (Exception e){}
            try {

                JSONArray academicYearsServer;
                JSONObject jsonChildNode;

                JSONObject jsobj2 = new JSONObject(s);

                academicYearsServer = jsobj2.getJSONArray("data");
                // No placeholder row is added here, unlike the other lists, so spin1 index 0 is
                // the first real year.
                ClsGlb.eAcademicYears.clear();
                for (int i = 0; i < academicYearsServer.length(); i++) {
                    jsonChildNode = academicYearsServer.getJSONObject(i);

                    HashMap<String, String> years = new HashMap<>();
                    years.put("Academicyearid", jsonChildNode.optString("Academicyearid"));
                    years.put("AcademicyearName", jsonChildNode.optString("AcademicyearName"));
                    ClsGlb.eAcademicYears.add(years);
                }

                   // Called even for an empty list, in which case spin1 ends up with no rows.
                   nextMeth1();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads user types for the campus into ClsGlb.eUserType. If any came back, it sets up spin2 as
     * the user-type picker through nextMeth23.
     */
    public class GetUserTypesTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }
        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> map = new HashMap<>();
            map.put("UserName", ClsGlb.loadPref(ctx, "username"));
            map.put("campus", campus);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSUserNameAndPasswordAL.asmx/WSGetUserTypeDetails?",map);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            try{
                s= s.substring(s.indexOf("tempuri.org")+14, s.indexOf("</string"));
            }catch (Exception e){}
            try {

                Response response = new Gson().fromJson(s, Response.class);

                // The parsed data is stored in classDataList, the same field that the class grid
                // adapter is given.
                classDataList = response.getData();

                JSONArray userTypeDetailsServer;
                JSONObject jsonChildNode;

                JSONObject jsobj2 = new JSONObject(s);

                userTypeDetailsServer = jsobj2.getJSONArray("data");
                // No placeholder row is inserted, so spin2 position i maps straight to user type
                // i.
                ClsGlb.eUserType.clear();
                for (int i = 0; i < userTypeDetailsServer.length(); i++) {
                    jsonChildNode = userTypeDetailsServer.getJSONObject(i);

                    HashMap<String, String> userType = new HashMap<>();
                    userType.put("UserTypeId", jsonChildNode.optString("UserTypeId"));
                    userType.put("UserType", jsonChildNode.optString("UserType"));
                    ClsGlb.eUserType.add(userType);
                }

              if (userTypeDetailsServer.length() == 0) {
                  ClsGlb.showAlert(ctx, "Sorry", "No UserTypes found.");
              }
              else{
                  nextMeth23();
              }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads campuses for the signed-in user into ClsGlb.eCampuses and opens the campus spinner.
     */
    public class GetCampusesTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }
        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> map = new HashMap<>();
            map.put("UserName", ClsGlb.loadPref(ctx, "username"));
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSSMSForParentsAL.asmx/WSGetCampusDetails?",map);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            try{
                s= s.substring(s.indexOf("tempuri.org")+14, s.indexOf("</string"));
            }catch (Exception e){}
            try {

                Response response = new Gson().fromJson(s, Response.class);

                campusList = response.getData();

                JSONArray studentsListServer;
                JSONObject jsonChildNode;

                JSONObject jsobj2 = new JSONObject(s);

                studentsListServer = jsobj2.getJSONArray("data");
                ClsGlb.eCampuses.clear();
                for (int i = 0; i < studentsListServer.length(); i++) {
                    jsonChildNode = studentsListServer.getJSONObject(i);

                    HashMap<String, String> studentsList = new HashMap<>();
                    // The server keys Campus and CampusId are stored under campusName and
                    // campusId, the keys that nextMeth2 reads.
                    studentsList.put("campusName", jsonChildNode.optString("Campus"));
                    studentsList.put("campusId", jsonChildNode.optString("CampusId"));
                    ClsGlb.eCampuses.add(studentsList);
                }
                // Placeholder row 0 has the label Campus and id 0. nextMeth2's listener skips it
                // by both label and position.
                HashMap<String, String> campuses = new HashMap<>();
                campuses.put("campusName", "Campus");
                campuses.put("campusId", "0");
                ClsGlb.eCampuses.add(0,campuses);
                // The check uses the server array length, so the placeholder alone counts as no
                // campus.
                if (studentsListServer.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No campus found.");
                }
                else{
                    nextMeth2();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the message to the chosen campus, curriculum, academic year, classes and groups,
     * together with the template id, then shows the server's reply text in an alert.
     */
    public class SendSMSTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd=ClsGlb.showProgressDialog(ctx);
            pd.show();

        }

        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> map = new HashMap<>();
            map.put("UserName", ClsGlb.loadPref(ctx, "username"));
            map.put("CampusId",campusId);
            map.put("Curriculumid", CurriculumId);
            map.put("classids", classids);
            map.put("groupnameids", groupnameids);
            map.put("MessageTemplateid",TemplateId);
            map.put("Message", messageText);
            map.put("Academicyearid",academicyearid);
            // The full request map, message text included, is written to the log before posting.
            Log.i(TAG, "doInBackground: "+map.toString());
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSSMSForParentsAL.asmx/WSSendSMS?",map);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            try{
                s= s.substring(s.indexOf("tempuri.org")+14, s.indexOf("</string"));
            }catch (Exception e){}
            try {
                // The unwrapped reply text, or the raw reply if unwrapping failed, becomes the
                // alert body, with an empty title.
                ClsGlb.showAlert(ctx, "",s);
            } catch (Exception e) {
                e.printStackTrace();
                Nrel.setVisibility(View.GONE);
                Toast.makeText(ctx,"Something went wrong",Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Fetches the server date, shows it in tv0 and starts the academic-year step of the chain.
     */
    public class GetServerDate extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }
        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> map = new HashMap<>();
            // The request carries an empty form.
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSServerDate.asmx/GetServerDate?",map);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            try{
                s= s.substring(s.indexOf("tempuri.org")+14, s.indexOf("</string"));
                // After unwrapping, the first character is dropped and the next ten are shown. A
                // payload shorter than 11 characters makes substring throw, so no date is shown
                // and the academic-year request does not start.
                s=s.substring(1);
                tv0.setText("Date: "+s.substring(0,10));
                if(user==0){
                    new GetAcademicYearsTask().execute();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server how many messages the current class and group selection would produce, and
     * shows the count in tvSMSCount.
     */
    public class GetSMSCount extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
            // The id lists are rebuilt on the main thread before the background request reads
            // them, so the count matches the checkboxes as they stood at the change.
            getClassGroupIds();

        }
        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> map = new HashMap<>();
            map.put("Academicyearid", academicyearid);
            map.put("classids", classids);
            map.put("groupnameids", groupnameids);
            map.put("campusId", campusId);
            map.put("Curriculumid", CurriculumId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSSMSForParentsAL.asmx/WSGetSMSCount?",map);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            try{
                s= s.substring(s.indexOf("tempuri.org")+14, s.indexOf("</string"));
                JSONObject jsonTemp = new JSONObject(s);
                // The unwrapped text must be a JSON object that holds TotalSmsCount. Otherwise the
                // exception is printed, and the label keeps its previous text and visibility.
                tvSMSCount.setText("SMS Count: " + jsonTemp.getString("TotalSmsCount"));
                tvSMSCount.setVisibility(View.VISIBLE);
            }catch (Exception e){

                e.printStackTrace();
            }
        }
    }

    /**
     * Grid adapter that draws one checkbox per ClsGlb.eClasses row and writes each check change
     * back into that row's isChecked entry. The list passed in is stored, but the row count, items
     * and labels all come from eClasses.
     */
    public class ClassAdapter extends BaseAdapter {
        private final List<Data> mClassDataList;
        private Context mContext;

        public ClassAdapter(Context context, List<Data> classDataList) {
            this.mContext = context;
            this.mClassDataList = classDataList;
        }

        @Override
        public int getCount() {
            // The row count includes the All row at index 0.
            return ClsGlb.eClasses.size();
        }

        @Override
        public Object getItem(int position) {
            return ClsGlb.eClasses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new checkbox is created on each call, and convertView is not reused.
            CheckBox checkBox = new CheckBox(mContext);

            try{
                checkBox.setId(position);
                checkBox.setText(ClsGlb.eClasses.get(position).get("Class"));
                checkBox.setHint(ClsGlb.eClasses.get(position).get("Class"));
                checkBox.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                // The checked state is set before the listener is attached, so drawing a row does
                // not fire onCheckedChanged. A missing isChecked entry, or any value other than
                // true, gives an unchecked box.
                checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eClasses.get(position).get("isChecked")));

                TextView tv_stdName = new TextView(mContext);
                tv_stdName.setText(ClsGlb.eClasses.get(position).get("Class"));
                tv_stdName.setLayoutParams(new AbsListView.LayoutParams(70, 70));

                // Each checkbox is 230 pixels wide and as tall as its content.
                checkBox.setLayoutParams(new AbsListView.LayoutParams(230, AbsListView.LayoutParams.WRAP_CONTENT));

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try{
                            Toast.makeText(mContext, buttonView.getText().toString(), Toast.LENGTH_SHORT).show();

                            // Stores the new state in the tapped row first. The All logic below
                            // may then overwrite it along with the others.
                            if(isChecked){
                                ClsGlb.eClasses.get(position).put("isChecked", "true");}
                            else {
                                ClsGlb.eClasses.get(position).put("isChecked","false" );
                            }
                            // Rows are matched by label, so a class named All in any letter case
                            // acts as the All row. Checking All checks every row, and unchecking
                            // it clears every row. Example: with rows All, A and B and only A
                            // checked, checking All marks all three; unchecking B then clears B
                            // and All, which leaves A.
                            if(buttonView.getText().toString().equalsIgnoreCase("All")){

                                for(int a=0; a<ClsGlb.eClasses.size(); a++) {
                                    if (isChecked) {
                                        ClsGlb.eClasses.get(a).put("isChecked", "true");
                                    } else {
                                        ClsGlb.eClasses.get(a).put("isChecked", "false");
                                    }
                                }
                            }else {
                                // Any other change clears All, because the selection may no longer
                                // cover every class.
                                ClsGlb.eClasses.get(0).put("isChecked", "false");
                            }

                            // A fresh adapter redraws every checkbox from eClasses, which is what
                            // makes the bulk changes from All visible.
                            ClassAdapter gridAdapterClass = new ClassAdapter(ctx, classDataList);
                            gridViewClass.setAdapter(gridAdapterClass);

                            Log.i(TAG, "onCheckedChanged: "+position);

                            // Each change asks the server for a new SMS count for the updated
                            // selection.
                            new GetSMSCount().execute();
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return checkBox;
        }

    }

    /**
     * Same checkbox grid as ClassAdapter, but over ClsGlb.eGroupDetails and with the same All-row
     * rules. The list passed in is stored, while the rows come from eGroupDetails.
     */
    public class GroupAdapter extends BaseAdapter {
        private final List<Data> mDataList;
        private Context mContext;

        public GroupAdapter(Context context, List<Data> dataList) {
            this.mContext = context;
            this.mDataList = dataList;
        }

        @Override
        public int getCount() {
            // The row count includes the All row at index 0.
            return ClsGlb.eGroupDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return ClsGlb.eGroupDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CheckBox checkBox = new CheckBox(mContext);

                checkBox.setId(position);
                checkBox.setText(ClsGlb.eGroupDetails.get(position).get("GroupName"));
                checkBox.setHint(ClsGlb.eGroupDetails.get(position).get("GroupName"));
                checkBox.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                // As in ClassAdapter, the state is set before the listener is attached, and a
                // missing isChecked entry shows as unchecked.
                checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eGroupDetails.get(position).get("isChecked")));

                checkBox.setLayoutParams(new AbsListView.LayoutParams(230, AbsListView.LayoutParams.WRAP_CONTENT));

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            Toast.makeText(mContext, buttonView.getText().toString(), Toast.LENGTH_SHORT).show();

                            if(isChecked) {
                                ClsGlb.eGroupDetails.get(position).put("isChecked", "true");
                            }else {
                                ClsGlb.eGroupDetails.get(position).put("isChecked","false" );
                            }

                            // Matching is by label, so checking All sets every group and
                            // unchecking it clears every group. Any other change clears only the
                            // All row.
                            if(buttonView.getText().toString().equalsIgnoreCase("All")){

                                for(int a=0; a<ClsGlb.eGroupDetails.size(); a++) {
                                    if (isChecked) {
                                        ClsGlb.eGroupDetails.get(a).put("isChecked", "true");
                                    } else {
                                        ClsGlb.eGroupDetails.get(a).put("isChecked", "false");
                                    }
                                }
                            }else {
                                ClsGlb.eGroupDetails.get(0).put("isChecked", "false");
                            }

                            // A new adapter redraws all group checkboxes from eGroupDetails, so
                            // changes made through All show up.
                            GroupAdapter gridAdapterGroup = new GroupAdapter(ctx, groupDataList);
                            gridViewGroup.setAdapter(gridAdapterGroup);

                            Log.i(TAG, "onCheckedChanged: "+position);

                            // Each group change requests a new SMS count that reflects both grids.
                            new GetSMSCount().execute();
                    }
                });


            return checkBox;
        }

    }

}
