/*
 * Runs a fee ledger lookup screen: a chain of web-service calls fills cascading spinners, and the
 * chosen ids feed a student-details request whose fee rows are drawn as cards. onCreate starts
 * GetServerDate, whose result starts GetAcademicYearsTask; each task's onPostExecute fills a
 * static ClsGlb list and calls a nextMeth method that binds a spinner to it, and that spinner's
 * selection listener starts the next task. The main path runs year, campus, curriculum, then
 * nextMeth7, whose search button runs GetStudentDetailsTask and then nextMeth12. Spinner label
 * lists and ClsGlb lists must stay index-aligned, because every listener reads the ClsGlb entry at
 * the selected position. Choices are kept in fields such as academicyearid, campusId, CurriculumId
 * and studentId, which later requests send as form parameters.
 */
package com.ixbetec.studeasetest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ixbetec.studeasetest.components.MyGridView;
import com.ixbetec.studeasetest.model.Compliant;
import com.ixbetec.studeasetest.model.Compliants;
import com.ixbetec.studeasetest.model.Data;
import com.ixbetec.studeasetest.model.FeeListamt;
import com.ixbetec.studeasetest.model.FeeListamtmess;
import com.ixbetec.studeasetest.model.Response;
import com.ixbetec.studeasetest.model.Student;
import com.ixbetec.studeasetest.util.AppConstants;
import com.ixbetec.studeasetest.util.MoneyUtils;
import com.ixbetec.studeasetest.util.Utils;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeLedgerActivity extends BasicActivity {
    RelativeLayout searchLayout;
    SegmentedGroup viewModeGroup;
    TextView dateText, dHead,
            summaryText1, summaryText2, summaryText3, summaryText4, tvNoComplaints;
    Button searchButton;
    Context ctx;
    Spinner spin2, spin1;
    /**
     * Label lists for spin2 to spin6; each is rebuilt from one ClsGlb list and must keep the same
     * order and length as that list, since selections are looked up by position.
     */
    ArrayList<String> arrayList2, arrayList3, arrayList4, arrayList5,
            arrayList6;
    Button nextButton;
    Button leftb, rightb;
    LinearLayout topLayout, bottomLayout;
    LinearLayout lvAllStatuses;
    private String classStd, Section, campusId, academicyearName, academicyearid;
    EditText studentIdInput;
    EditText hiddenInput1, hiddenInput2, Net1, hiddenInput4;
    RelativeLayout Nrel;
    private EditText edtExtra, edtExtra1, edtExtra2;
    /**
     * studentId holds the typed search text; studentRegId and studentledgerId are set in
     * nextMeth12 from the tuition row and its matching transport rows.
     */
    private String studentId, studentid, studentRegId, studentledgerId;
    /**
     * Last parsed student-details reply; nextMeth12 reads the header values from it, so it must be
     * assigned before that method runs.
     */
    Response response;
    LinearLayout linearLayout;
    private LinearLayout llClass, llGroup;
    /**
     * Empty until a user type is picked in nextMeth23; UserTypeId is sent by GetAcademicYearsTask
     * and SubmitComplaint, so on the first request it goes out as an empty string.
     */
    private String UserTypeId = "", UserType = "", Curriculum;
    Spinner spin3, spin4, spin5, spin6;
    String cSubj = "", cDesc = "", cmpNo = "";
    private String confirmPassword, newPassword;
    ListView lvAllComplaints;
    private ComplaintsAdapter complaintsAdapter;
    /**
     * Backing list for ComplaintsAdapter, which reads this field on every call, so
     * GetCompliantsTask can replace the list object and the adapter follows it after
     * notifyDataSetChanged.
     */
    private List<Compliant> compliantsList;
    /**
     * Read only by GetServerDate; at its initial value of 0 the academic-year request follows the
     * date request.
     */
    int user = 0;
    /**
     * Created eagerly because onCreate calls adapterMeth1 before any academic years exist, and the
     * adapter needs a list object to wrap.
     */
    ArrayList<String> arrayList1 = new ArrayList<String>();
    private MyGridView gridViewClass;
    private MyGridView gridViewGroup;
    /**
     * Gson-parsed data lists handed to the grid adapters' constructors; the grids themselves draw
     * from ClsGlb.eClasses and ClsGlb.eSections.
     */
    private List<Data> classDataList;
    private List<Data> groupDataList;
    private String TAG = "Testing";
    private String Classids;
    private String Sectionids;
    private String termid;
    /**
     * String forms of the totals computed for each tuition card in nextMeth12; with several
     * tuition rows the last one processed leaves its values here.
     */
    private String paymentAmount;
    private String fineAmount;
    private List<FeeListamtmess> feeListamtmess;
    private String classId;
    private List<Student> studentList;
    private List<Data> campusList;
    private String CurriculumId;
    private String TemplateName;
    private String TemplateId;
    private String SMSMessage;
    private String SectionId;
    /**
     * Fee rows of the last student reply: feeListamtList holds every row, and the tuition and
     * transport lists are subsets chosen by the fee description text.
     */
    private List<FeeListamtmess> feeMessfeeList;
    private List<FeeListamt> feeListamtList;
    private List<FeeListamt> feeTuitionList;
    private List<FeeListamt> feeTransportIList;


    /**
     * Binds views, hides the helper inputs and the class and section grids, attaches the
     * complaints adapter and sets the title; any exception during setup is printed, and the screen
     * keeps whatever was set up before it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registers Crashlytics through Fabric before the view lookups, so failures in the
            // rest of setup can be reported.
            Fabric.with(this, new Crashlytics());
            ctx = this;

            viewModeGroup = (SegmentedGroup) findViewById(R.id.lay);
            searchLayout = (RelativeLayout) findViewById(R.id.rel);
            linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
            searchButton = (Button) findViewById(R.id.b1);
            dateText = (TextView) findViewById(R.id.tv0);
            tvNoComplaints = (TextView) findViewById(R.id.tvNoComplaints);

            leftb = (RadioButton) findViewById(R.id.leftb);
            rightb = (RadioButton) findViewById(R.id.rightb);
            dHead = (TextView) findViewById(R.id.dHead);
            hiddenInput1 = (EditText) findViewById(R.id.et1);
            hiddenInput2 = (EditText) findViewById(R.id.et2);
            hiddenInput4 = (EditText) findViewById(R.id.et4);
            // The three helper inputs start hidden, and no later step in this class shows them;
            // only studentIdInput takes typed input.
            hiddenInput2.setVisibility(View.GONE);
            hiddenInput1.setVisibility(View.GONE);
            hiddenInput4.setVisibility(View.GONE);
            studentIdInput = (EditText) findViewById(R.id.et3);
            edtExtra = (EditText) findViewById(R.id.et21);
            edtExtra1 = (EditText) findViewById(R.id.et22);
            edtExtra2 = (EditText) findViewById(R.id.et23);

            spin1 = (Spinner) findViewById(R.id.spin1);
            spin2 = (Spinner) findViewById(R.id.spin2);
            spin3 = (Spinner) findViewById(R.id.spin3);
            spin4 = (Spinner) findViewById(R.id.spin4);
            spin5 = (Spinner) findViewById(R.id.spin5);
            spin6 = (Spinner) findViewById(R.id.spin6);
            topLayout = (LinearLayout) findViewById(R.id.ll1);
            bottomLayout = (LinearLayout) findViewById(R.id.ll2);
            lvAllStatuses = (LinearLayout) findViewById(R.id.lvAllStatuses);
            llClass = (LinearLayout) findViewById(R.id.llClass);
            llGroup = (LinearLayout) findViewById(R.id.llGroup);

            lvAllComplaints = (ListView) findViewById(R.id.lvAllComplaints);
            lvAllComplaints = (ListView) findViewById(R.id.lvAllComplaints);


            gridViewClass = (MyGridView) findViewById(R.id.grid_view_class);
            gridViewGroup = (MyGridView) findViewById(R.id.grid_view_group);

            // The class and section checkbox grids start hidden, and each later selection step
            // hides them again.
            llClass.setVisibility(View.GONE);
            llGroup.setVisibility(View.GONE);


            // The list must exist before the adapter is attached, because getCount reads its size
            // as soon as the list view lays out.
            compliantsList = new ArrayList<Compliant>();
            complaintsAdapter = new ComplaintsAdapter(ctx);

            lvAllComplaints.setAdapter(complaintsAdapter);


            setStitle(getString(R.string.title_fee_leddger));
            // Binds spin1 to the still-empty arrayList1, so the spinner has an adapter before
            // academic years arrive.
            adapterMeth1();
            // The server date request starts the whole selection chain; see GetServerDate.onPostExecute.
            new GetServerDate().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows one row per complaint in compliantsList, inflating a fresh row layout for each
     * position instead of reusing convertView.
     */
    class ComplaintsAdapter extends BaseAdapter {

        Context c;
        LayoutInflater li;
        TextView tvCompliantOn, tvUserType, tvDescription, tvCompliantStatus, tvClosedDate, tvRemarks;

        ComplaintsAdapter(Context c) {
            li = LayoutInflater.from(c);
            this.c = c;
        }

        @Override
        public int getCount() {
            // Reads the outer field at call time, so a list swapped in by GetCompliantsTask is
            // counted after the next notifyDataSetChanged.
            return compliantsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Compliant; callers that need the object must
            // index compliantsList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = li.inflate(R.layout.layout_stutus_item_list, null);

            tvCompliantOn = (TextView) convertView.findViewById(R.id.tvCompliantOn);
            tvUserType = (TextView) convertView.findViewById(R.id.tvDepartmentName);
            tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            tvCompliantStatus = (TextView) convertView.findViewById(R.id.tvCompliantStatus);
            tvRemarks = (TextView) convertView.findViewById(R.id.tvRemarks);
            tvClosedDate = (TextView) convertView.findViewById(R.id.tvClosedDate);

            if (position != compliantsList.size()) {
                Compliant complain = compliantsList.get(position);
                tvCompliantOn.setText("Complaint on: " + complain.getCompliantOn());
                tvUserType.setText("Department Name: " + complain.getDepartmentName());
                tvDescription.setText("Description: " + complain.getDescription());
                tvCompliantStatus.setText("Status: " + complain.getCompliantStatus());
                tvRemarks.setText("Comments: " + complain.getRemarks());
                tvClosedDate.setText("Closed: " + complain.getClosedDate());
            }

            return convertView;
        }
    }


    /**
     * Shows spin6 with its placeholder, then wires spin2 to user types from ClsGlb.eUserType,
     * which GetUserTypesTask fills before calling here.
     */
    public void nextMeth23() {
        init6();

        spin2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On finger release, records the user type at the current position and rebuilds
                // arrayList2 from eUserType; if the position is out of range, the exception is
                // caught and the toast appears instead.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        UserTypeId = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserTypeId");
                        UserType = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserType");
                        arrayList2.clear();
                        for (int i = 0; i < ClsGlb.eUserType.size(); i++) {
                            arrayList2.add("" + ClsGlb.eUserType.get(i).get("UserType"));
                        }
                        adapterMeth6();
                    } catch (Exception x) {
                        x.printStackTrace();
                        Toast.makeText(ctx, "No UserTypes Available for this selection", Toast.LENGTH_LONG).show();
                    }
                }
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // drop-down.
                return false;
            }
        });
        spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Skips the placeholder label; any other label is looked up in eUserType at the
                // same position.
                if (!spin2.getSelectedItem().toString().trim().equals("User Type")) {
                    try {
                        UserTypeId = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserTypeId");
                        UserType = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserType");
                        // Parents and students go through the academic-year chain with the search
                        // area hidden until later; every other user type skips the later spinners
                        // and goes straight to the search input.
                        if (UserType.equalsIgnoreCase("PARENT") || UserType.equalsIgnoreCase("STUDENT")) {
                            new GetAcademicYearsTask().execute();
                            searchLayout.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            searchButton.setVisibility(View.GONE);
                        } else {
                            spin3.setVisibility(View.GONE);
                            spin4.setVisibility(View.GONE);
                            spin5.setVisibility(View.GONE);
                            spin6.setVisibility(View.GONE);

                            // Clearing these ids makes later requests send empty strings for them
                            // until another selection sets them again.
                            classId = "";
                            SectionId = "";
                            CurriculumId = "";
                            academicyearid = "";
                            studentId = "";

                            nextMeth7();
                        }
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {

            }

        });

    }


    /////////// HANDLING ADAPTERS STARTS HERE!!! ////////


    public void init1() {
        // Appends the placeholder to the shared arrayList1 without clearing it first, so a caller
        // that loads real entries must clear the list afterwards, as nextMeth1 does.
        spin1 = (Spinner) findViewById(R.id.spin1);
        spin1.setVisibility(View.VISIBLE);
        arrayList1.add("Academic Year");
        adapterMeth1();
    }


    /**
     * Builds a new ArrayAdapter over arrayList1 on each call; the closed spinner text gets size
     * mode 1 and each drop-down row gets mode 2 through ClsGlb.setSpinnerTextSize, with rows
     * centred vertically.
     */
    public void adapterMeth1() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList1) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView txt = (TextView) v;
                ClsGlb.setSpinnerTextSize(ctx, txt, 1);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, ((TextView) v), 2);

                return v;
            }
        };
        spin1.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces arrayList2 with a new list holding only the placeholder, then binds it; anything
     * written to the old list before this call is lost.
     */
    public void init2() {
        spin2 = (Spinner) findViewById(R.id.spin2);
        spin2.setVisibility(View.VISIBLE);
        arrayList2 = new ArrayList<String>();
        arrayList2.add("User Type");
        adapterMeth2();
    }

    /**
     * Same adapter shape as adapterMeth1 but over arrayList2 for spin2; it must be called again
     * whenever arrayList2 is replaced, because the adapter keeps the list object it was given.
     */
    public void adapterMeth2() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList2) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView txt = (TextView) v;
                ClsGlb.setSpinnerTextSize(ctx, txt, 1);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, ((TextView) v), 2);

                return v;
            }
        };
        spin2.setAdapter(adapter);
    }

    /**
     * Replaces arrayList3 with a list holding only the placeholder and binds it to spin3.
     */
    public void init3() {
        spin3 = (Spinner) findViewById(R.id.spin3);
        spin3.setVisibility(View.VISIBLE);
        arrayList3 = new ArrayList<String>();
        arrayList3.add("Curriculums");
        adapterMeth3();
    }

    /**
     * Adapter for spin3 over arrayList3, with the same text-size modes as the other spinners.
     */
    public void adapterMeth3() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList3) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView txt = (TextView) v;
                ClsGlb.setSpinnerTextSize(ctx, txt, 1);

                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, ((TextView) v), 2);

                return v;
            }
        };
        spin3.setAdapter(adapter);
    }

    /**
     * Replaces arrayList4 with a list holding only the Class placeholder and binds it to spin4.
     */
    public void init4() {
        spin4 = (Spinner) findViewById(R.id.spin4);
        spin4.setVisibility(View.VISIBLE);
        arrayList4 = new ArrayList<String>();
        arrayList4.add("Class");
        adapterMeth4();
    }

    /**
     * Adapter for spin4 over arrayList4; rebuilt on each call, so it wraps whatever list object
     * arrayList4 holds at that moment.
     */
    public void adapterMeth4() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList4) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView txt = (TextView) v;
                ClsGlb.setSpinnerTextSize(ctx, txt, 1);

                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, ((TextView) v), 2);

                return v;
            }
        };
        spin4.setAdapter(adapter);
    }

    /**
     * Replaces arrayList5 with a list holding only the Section placeholder and binds it to spin5.
     */
    public void init5() {
        spin5 = (Spinner) findViewById(R.id.spin5);
        spin5.setVisibility(View.VISIBLE);
        arrayList5 = new ArrayList<String>();
        arrayList5.add("Section");
        adapterMeth5();
    }

    /**
     * Adapter for spin5 over arrayList5, with closed text in mode 1 and drop-down rows in mode 2.
     */
    public void adapterMeth5() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList5) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView txt = (TextView) v;
                ClsGlb.setSpinnerTextSize(ctx, txt, 1);

                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, ((TextView) v), 2);

                return v;
            }
        };
        spin5.setAdapter(adapter);
    }

    /**
     * Replaces arrayList6 with a list holding only the Template placeholder and binds it to spin6.
     */
    public void init6() {
        spin6 = (Spinner) findViewById(R.id.spin6);
        spin6.setVisibility(View.VISIBLE);
        arrayList6 = new ArrayList<String>();
        arrayList6.add("Template");
        adapterMeth6();
    }

    /**
     * Adapter for spin6 over arrayList6; its closed view uses mode 1 like the others.
     */
    public void adapterMeth6() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList6) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView txt = (TextView) v;
                ClsGlb.setSpinnerTextSize(ctx, txt, 1);

                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                // The drop-down rows here pass mode 6 to ClsGlb.setSpinnerTextSize where the other spinners
                // pass 2.
                ClsGlb.setSpinnerTextSize(ctx, ((TextView) v), 6);
                return v;
            }
        };
        spin6.setAdapter(adapter);
    }

    /////////// HANDLING ADAPTERS ENDS HERE!!! ////////


    String campus = "";

    /**
     * Fills spin1 from ClsGlb.eAcademicYears once GetAcademicYearsTask has loaded them, hides the
     * search area, and waits for a year to be chosen.
     */
    public void nextMeth1() {
        spin1 = (Spinner) findViewById(R.id.spin1);
        spin1.setVisibility(View.VISIBLE);
        init1();
        searchLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        // init1 has just added a placeholder; clearing leaves only real years, so index i in
        // arrayList1 matches index i in eAcademicYears.
        arrayList1.clear();
        for (int i = 0; i < ClsGlb.eAcademicYears.size(); i++) {
            arrayList1.add("" + ClsGlb.eAcademicYears.get(i).get("AcademicyearName"));
        }
        adapterMeth1();
        // A Spinner also reports its initial selection, and this list has no placeholder, so the
        // first year starts the campus request without a tap.
        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (!arrayList1.get(pos).equals("Academic Year")) {
                    searchLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    // Both values are read at the selected position, which stays correct only
                    // while eAcademicYears is unchanged since the spinner was filled.
                    academicyearName = ClsGlb.eAcademicYears.get(spin1.getSelectedItemPosition()).get("AcademicyearName");
                    academicyearid = ClsGlb.eAcademicYears.get(spin1.getSelectedItemPosition()).get("Academicyearid");
                    // Hides every later spinner and both grids, so a new year forces the campus
                    // and curriculum choices to be made again.
                    spin3.setVisibility(View.GONE);
                    spin4.setVisibility(View.GONE);
                    spin5.setVisibility(View.GONE);
                    spin6.setVisibility(View.GONE);

                    llClass.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);


                    searchLayout.setVisibility(View.GONE);

                    // GetCampusesTask then fills eCampuses and calls nextMeth2.
                    new GetCampusesTask().execute();
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }

        });
    }

    /**
     * Fills spin2 with campus names from eCampuses, whose index 0 is the placeholder row that
     * GetCampusesTask inserts.
     */
    public void nextMeth2() {
        spin2 = (Spinner) findViewById(R.id.spin2);
        spin2.setVisibility(View.VISIBLE);
        arrayList2 = new ArrayList<String>();
        arrayList2.add("Campus");
        init2();
        searchLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        // Clearing drops the placeholders added above; the label list then mirrors eCampuses row
        // for row, placeholder included.
        arrayList2.clear();
        for (int i = 0; i < ClsGlb.eCampuses.size(); i++) {
            arrayList2.add("" + ClsGlb.eCampuses.get(i).get("campusName"));
        }
        adapterMeth2();


        spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Both the label check and pos != 0 skip the placeholder row; for example, with
                // two campuses, positions 1 and 2 select them and position 0 does nothing.
                if (!spin2.getSelectedItem().toString().trim().equals("Campus") && pos != 0) {
                    searchLayout.setVisibility(View.GONE);
                    spin2.setVisibility(View.VISIBLE);
                    spin3.setVisibility(View.GONE);
                    spin4.setVisibility(View.GONE);
                    spin5.setVisibility(View.GONE);
                    spin6.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    // Kept for later requests: campus goes out as the campus parameter, and
                    // campusId as CampusId or campusId depending on the request.
                    campus = ClsGlb.eCampuses.get(spin2.getSelectedItemPosition()).get("campusName");
                    campusId = ClsGlb.eCampuses.get(spin2.getSelectedItemPosition()).get("campusId");
                    Log.i(TAG, "onItemSelected: " + campus + campusId);
                    // GetCurriculumDetailsTask then fills eCurriculumDetails and calls nextMeth3.
                    new GetCurriculumDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {

            }

        });
    }

    /**
     * Same pattern for curricula: labels come from eCurriculumDetails, whose index 0 is the
     * placeholder inserted by GetCurriculumDetailsTask.
     */
    public void nextMeth3() {
        spin3 = (Spinner) findViewById(R.id.spin3);
        spin3.setVisibility(View.VISIBLE);
        arrayList3 = new ArrayList<String>();
        arrayList3.add("Curriculum");
        init3();
        searchLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        // Rebuilt from eCurriculumDetails so the spinner positions line up with that list,
        // placeholder at 0.
        arrayList3.clear();
        for (int i = 0; i < ClsGlb.eCurriculumDetails.size(); i++) {
            arrayList3.add("" + ClsGlb.eCurriculumDetails.get(i).get("Curriculum"));

        }
        adapterMeth3();

        spin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Ignores the placeholder at position 0, so the initial selection report does not
                // move the flow forward.
                if (!spin3.getSelectedItem().toString().trim().equals("Curriculum") && pos != 0) {

                    searchLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    Curriculum = ClsGlb.eCurriculumDetails.get(spin3.getSelectedItemPosition()).get("Curriculum");
                    CurriculumId = ClsGlb.eCurriculumDetails.get(spin3.getSelectedItemPosition()).get("CurriculumId");
                    Log.i(TAG, "onItemSelected: " + Curriculum + CurriculumId);
                    // Choosing a curriculum goes straight to the search step; the class, section
                    // and template spinners are not part of this path.
                    nextMeth7();

                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {

            }

        });
    }

    /**
     * Fills spin4 from eClasses, which has no placeholder row, so the first class is acted on when
     * the spinner reports its initial selection.
     */
    public void nextMeth4() {
        spin4 = (Spinner) findViewById(R.id.spin4);
        spin4.setVisibility(View.VISIBLE);
        arrayList4 = new ArrayList<String>();
        arrayList4.add("Class");
        init4();
        searchLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        // Labels are rebuilt in eClasses order so selected positions index the matching entry.
        arrayList4.clear();
        for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
            arrayList4.add("" + ClsGlb.eClasses.get(i).get("Class"));
        }
        adapterMeth4();

        spin4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // A label equal to the placeholder text is ignored; any other class starts the
                // section request for that class.
                if (!spin4.getSelectedItem().toString().trim().equals("Class")) {

                    searchLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    classStd = ClsGlb.eClasses.get(spin4.getSelectedItemPosition()).get("Class");
                    classId = ClsGlb.eClasses.get(spin4.getSelectedItemPosition()).get("ClassId");
                    // GetSectionDetailsTask sends classId together with the earlier campus,
                    // curriculum and year ids.
                    new GetSectionDetailsTask().execute();

                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {

            }

        });
    }

    /**
     * Fills spin5 from eSections; a chosen section stores its name and id and opens the search
     * step.
     */
    public void nextMeth5() {
        spin5 = (Spinner) findViewById(R.id.spin5);
        spin5.setVisibility(View.VISIBLE);
        arrayList5 = new ArrayList<String>();
        arrayList5.add("Section");
        init5();
        searchLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        // Labels follow eSections order, so the selected position indexes the right section entry.
        arrayList5.clear();
        for (int i = 0; i < ClsGlb.eSections.size(); i++) {
            arrayList5.add("" + ClsGlb.eSections.get(i).get("Section"));
        }
        adapterMeth5();

        spin5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // As with classes, there is no placeholder row, so the first section can be picked
                // up from the initial selection report.
                if (!spin5.getSelectedItem().toString().trim().equals("Section")) {

                    searchLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    Section = ClsGlb.eSections.get(spin5.getSelectedItemPosition()).get("Section");
                    SectionId = ClsGlb.eSections.get(spin5.getSelectedItemPosition()).get("SectionId");
                    // After a section, the flow continues at the search step with SectionId set.
                    nextMeth7();

                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {

            }

        });
    }


    /**
     * Shows spin4, spin5 and spin6, and fills spin6 with template names from eMessageTemplate,
     * which GetMessageTemplateTask fills before calling here.
     */
    public void nextMeth6() {
        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        spin6 = (Spinner) findViewById(R.id.spin6);
        spin6.setVisibility(View.VISIBLE);
        spin5.setVisibility(View.VISIBLE);
        spin4.setVisibility(View.VISIBLE);
        arrayList6 = new ArrayList<String>();
        arrayList6.add("Template");
        init6();
        searchLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        // Labels follow eMessageTemplate order, so the selected position indexes the matching
        // template.
        arrayList6.clear();
        for (int i = 0; i < ClsGlb.eMessageTemplate.size(); i++) {
            arrayList6.add("" + ClsGlb.eMessageTemplate.get(i).get("TemplateName"));
        }
        adapterMeth6();

        spin6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Any label except the placeholder text stores that template's name, id and
                // message.
                if (!spin6.getSelectedItem().toString().trim().equals("Template")) {

                    searchLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    TemplateName = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("TemplateName");
                    TemplateId = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("TemplateId");
                    // The template's SMS text is kept so nextMeth7 can put it into the input
                    // field.
                    SMSMessage = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("SMSMessage");
                    nextMeth7();

                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {

            }

        });
    }


    /**
     * Shows the search area, the input and the button; each call sets a new click listener that
     * replaces the previous one.
     */
    public void nextMeth7() {
        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);

        // SMSMessage is set only by a template choice in nextMeth6; on the curriculum path it
        // keeps whatever value it already had.
        studentIdInput.setText(SMSMessage);
        studentIdInput.setVisibility(View.VISIBLE);

        searchButton.setVisibility(View.VISIBLE);


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The typed text becomes studentId, which GetStudentDetailsTask sends as
                // StudentId; with an empty field no request is made.
                studentId = studentIdInput.getText().toString();
                if (!studentId.isEmpty())
                    new GetStudentDetailsTask().execute();
            }
        });
    }


    /**
     * Rebuilds linearLayout with one vertical card per entry in studentList, each card holding a
     * single text view of profile fields separated by blank lines.
     */
    public void nextMeth8() {
        searchLayout.setVisibility(View.VISIBLE);

        linearLayout.setVisibility(View.VISIBLE);

        // Removing old views first keeps repeated calls from stacking duplicate cards.
        linearLayout.removeAllViews();

        TextView tv = null;

        LinearLayout.LayoutParams lparams = null;
        // studentList must be set before this runs; an empty list leaves the container visible but
        // empty.
        for (int i = 0; i < studentList.size(); i++) {
            Student student = studentList.get(i);
            String studentId = student.getStudentId();
            String studentName = student.getStudentName();
            String admissionNo = student.getAdmissionNo();
            String classs = student.getClasss();
            String section = student.getSection();
            String rollNo = student.getRollNo();
            String iIndlanguage = student.getIIndlanguage();
            String iiIrdlanguage = student.getIIIrdlanguage();
            String fatherName = student.getFatherName();
            String fatherPhNo = student.getFatherPhNo();
            String fatherEmailId = student.getFatherEmailId();
            String motherName = student.getMotherName();
            String motherPhNo = student.getMotherPhNo();
            String motherEmailId = student.getMotherEmailId();
            String studentEmailId = student.getStudentEmailId();
            String guardianPhNo = student.getGuardianPhNo();
            String address = student.getAddress();
            String route = student.getRoute();
            String feeDefaulters = student.getFeeDefaulters();


            lparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout linearLayoutOne = new LinearLayout(this);

            // A new lparams is made for each student and shared by the card and its text view, so
            // the 10-pixel bottom margin applies to both.
            lparams.setMargins(0, 0, 0, 10);
            linearLayoutOne.setLayoutParams(lparams);
            linearLayoutOne.setId(i);
            linearLayoutOne.setOrientation(LinearLayout.VERTICAL);
            linearLayoutOne.setWeightSum(3);
            linearLayoutOne.setPadding(20, 10, 10, 10);
            linearLayoutOne.setDividerPadding(10);
            linearLayoutOne.setGravity(Gravity.CENTER);

            tv = new TextView(this);
            tv.setId(i);
            tv.setLayoutParams(lparams);
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv.setTextColor(Color.parseColor("#000000"));
            tv.setPadding(20, 0, 0, 0);
            tv.setTextSize(15);

            tv.setText("Student ID : " + studentId + "\n\n" + "Student Name : " + studentName + "\n\n" + "Admission No : " + admissionNo
                    + "\n\n" + "Class : " + classs + "\n\n" + "Section : " + section + "\n\n" + "RollNo : " + rollNo + "\n\n" +
                    "IInd Language : " + iIndlanguage + "\n\n" + "IIIrd Language : " + iiIrdlanguage + "\n\n" + "Father Name : " + fatherName
                    + "\n\n" + "Father PhNo : " + fatherPhNo + "\n\n" + "Father Email ID : " + fatherEmailId + "\n\n" + "Mother Name : " + motherName
                    + "\n\n" + "Mother PhNo : " + motherPhNo + "\n\n" + "Mother Email ID : " + motherEmailId + "\n\n" + "Student Email ID : " + studentEmailId
                    + "\n\n" + "Guardian PhNo : " + guardianPhNo + "\n\n" + "Address : " + address + "\n\n" + "Route : " + route
                    + "\n\n" + "Fee Defaulters : " + feeDefaulters + "\n\n");
            linearLayoutOne.addView(tv);
            linearLayout.addView(linearLayoutOne);


        }
    }

    /**
     * Gives BasicActivity the layout resource for this screen; every findViewById in onCreate
     * depends on ids from that layout.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sms_for_parent_section_wise;
    }

    /**
     * Fetches the complaint status list for the stored username and refreshes the complaints list
     * view from it.
     */
    public class GetCompliantsTask extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
            // A new list object replaces the old one before the request; the adapter sees it
            // because it reads the field directly.
            compliantsList = new ArrayList<Compliant>();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> params = new
                    HashMap<String, String>();

            // The stored username is sent under the key studentId.
            params.put("studentId", ClsGlb.loadPref(ctx, "username"));

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?", params);
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                // The payload begins 14 characters after the start of the tempuri.org marker,
                // which is its 11 characters plus three more, and ends before the closing string
                // tag; if this throws, result is kept as received.
                int startInd = result.indexOf("tempuri.org") + 14;
                // Renames response keys to lower-case-initial forms before Gson maps the text onto
                // Compliants.
                result = result.substring(startInd, result.indexOf("</string")).replace("UserType", "UserType")
                        .replace("Description", "description").replace("Description", "description")
                        .replace("ClosedDate", "closedDate").replace("Remarks", "remarks")
                        .replace("CompliantOn", "compliantOn");

            } catch (Exception e) {

            }
            try {
                compliantsList.clear();
                Gson gson = new Gson();
                // A null or non-JSON result makes this throw; the catch prints the trace and
                // leaves the list empty.
                Compliants compliants = gson.fromJson(result, Compliants.class);
                compliantsList.addAll(compliants.getData());
                // With no complaints, the list view is hidden and the empty-state text is shown.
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
     * Posts a complaint with the username, campus, user type, first academic year id, subject and
     * description, then shows a success or failure alert based on the reply.
     */
    public class SubmitComplaint extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new
                    HashMap<String, String>();

            params.put("studentId", ClsGlb.loadPref(ctx, "username"));
            params.put("campus", campus);
            params.put("UserTypeId", UserTypeId);
            // Uses entry 0 of eAcademicYears, so that list must hold at least one year or
            // doInBackground throws.
            params.put("Academicyearid", ClsGlb.eAcademicYears.get(0).get("Academicyearid"));
            params.put("CompliantSubject", cSubj);
            params.put("CompliantDescription", cDesc);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSCompliantDeskPL.asmx/WSComliant?", params);
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                int startInd = result.indexOf("tempuri.org") + 14;
                result = result.substring(startInd, result.indexOf("</string"));

            } catch (Exception e) {

            }
            // Any unwrapped reply that contains "success", in any letter case, counts as posted.
            if (result.toLowerCase().contains("success")) {
                ClsGlb.showAlert(ctx, "Success!", "Feedback posted successfully.");
            } else {
                ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong.");
            }
        }
    }

    /**
     * Loads message templates for the selected campus, curriculum and year into eMessageTemplate,
     * then shows spin6 through nextMeth6.
     */
    public class GetMessageTemplateTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new
                    HashMap<String, String>();

            params.put("UserName", ClsGlb.loadPref(ctx, "username"));
            // These three ids must have been set by earlier selections; otherwise they go out as
            // null or empty values.
            params.put("CampusId", campusId);
            params.put("CurriculumId", CurriculumId);
            params.put("AcademicyearId", academicyearid);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForParentsSectionWiseAL.asmx/WSGetMessageTemplate?", params);
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                int startInd = result.indexOf("tempuri.org") + 14;
                result = result.substring(startInd, result.indexOf("</string"));

            } catch (Exception e) {

            }
            try {
                Gson gson = new Gson();
                Response responseObjectMessageTemplate = gson.fromJson(result, Response.class);
                JSONObject jsonRootObject = new JSONObject(result);
                JSONArray campiesJsonArray = jsonRootObject.getJSONArray("data");

                // Cleared before filling so eMessageTemplate matches this reply alone; keys
                // missing from a row become empty strings through optString.
                ClsGlb.eMessageTemplate.clear();
                for (int i = 0; i < campiesJsonArray.length(); i++) {
                    JSONObject jsonObject = campiesJsonArray.getJSONObject(i);
                    HashMap<String, String> eteData = new HashMap<String, String>();

                    eteData.put("TemplateName", jsonObject.optString("TemplateName"));
                    eteData.put("TemplateId", jsonObject.optString("TemplateId"));
                    eteData.put("SMSMessage", jsonObject.optString("SMSMessage"));
                    ClsGlb.eMessageTemplate.add(eteData);
                }
                // nextMeth6 runs even when no templates came back, leaving spin6 with no entries.
                nextMeth6();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    }

    /**
     * Requests sections for the selected class, stores them in eSections with an unticked
     * isChecked flag, rebinds the section grid and moves on to the section spinner.
     */
    public class GetSectionDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new
                    HashMap<String, String>();

            params.put("UserName", ClsGlb.loadPref(ctx, "username"));
            params.put("campus", campus);
            params.put("CampusId", campusId);
            params.put("CurriculumId", CurriculumId);
            params.put("AcademicyearId", academicyearid);
            params.put("ClassId", classId);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSStudentProfileReportAL.asmx/WSGetSectionsDetails?", params);
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                int startInd = result.indexOf("tempuri.org") + 14;
                result = result.substring(startInd, result.indexOf("</string"));

            } catch (Exception e) {

            }
            try {
                Gson gson = new Gson();
                Response responseObjectSection = gson.fromJson(result, Response.class);
                // The Gson view of the same reply is kept for GroupAdapter's constructor; the
                // grid's checkboxes come from eSections.
                groupDataList = responseObjectSection.getData();
                JSONObject jsonRootObject = new JSONObject(result);
                JSONArray campiesJsonArray = jsonRootObject.getJSONArray("data");

                ClsGlb.eSections.clear();
                for (int i = 0; i < campiesJsonArray.length(); i++) {
                    JSONObject jsonObject = campiesJsonArray.getJSONObject(i);
                    HashMap<String, String> eteData = new HashMap<String, String>();

                    eteData.put("Section", jsonObject.optString("Section"));
                    eteData.put("SectionId", jsonObject.optString("SectionId"));
                    // Every section starts unticked; GroupAdapter later switches this string flag
                    // between "true" and "false".
                    eteData.put("isChecked", "false");
                    ClsGlb.eSections.add(eteData);
                }
                // The grid is rebound even for an empty reply, in which case it has no checkboxes.
                gridViewGroup.setAdapter(new GroupAdapter(ctx, groupDataList));
                // An empty reply shows an alert and leaves spin5 unfilled; otherwise nextMeth5
                // builds the section spinner.
                if (campiesJsonArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Section Details found.");
                } else {
                    nextMeth5();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception x) {
                x.printStackTrace();
            }

        }
    }

    /**
     * Requests classes for the selected campus and curriculum, stores them in eClasses with an
     * unticked flag, rebinds the class grid and moves on to the class spinner.
     */
    public class GetClassDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new
                    HashMap<String, String>();

            params.put("UserName", ClsGlb.loadPref(ctx, "username"));
            params.put("campus", campus);
            params.put("CampusId", campusId);
            params.put("CurriculumId", CurriculumId);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSStudentProfileReportAL.asmx/WSGetClassDetails?", params);
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                int startInd = result.indexOf("tempuri.org") + 14;
                result = result.substring(startInd, result.indexOf("</string"));

            } catch (Exception e) {

            }
            try {
                Gson gson = new Gson();
                Response responseObjectClass = gson.fromJson(result, Response.class);
                // The Gson data list is passed to ClassAdapter's constructor, while the checkboxes
                // are drawn from eClasses.
                classDataList = responseObjectClass.getData();
                JSONObject jsonRootObject = new JSONObject(result);
                JSONArray campiesJsonArray = jsonRootObject.getJSONArray("data");

                ClsGlb.eClasses.clear();
                for (int i = 0; i < campiesJsonArray.length(); i++) {
                    JSONObject jsonObject = campiesJsonArray.getJSONObject(i);
                    HashMap<String, String> eteData = new HashMap<String, String>();

                    eteData.put("Class", jsonObject.optString("Class"));
                    eteData.put("ClassId", jsonObject.optString("ClassId"));
                    // Classes start unticked; ClassAdapter stores each tick as a string flag on
                    // the entry.
                    eteData.put("isChecked", "false");
                    ClsGlb.eClasses.add(eteData);
                }
                gridViewClass.setAdapter(new ClassAdapter(ctx, classDataList));
                // An empty reply gives an alert instead of the class spinner.
                if (campiesJsonArray.length() == 0) {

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
     * Requests curricula for the chosen campus, fills eCurriculumDetails with a placeholder first,
     * and opens the curriculum spinner.
     */
    public class GetCurriculumDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new
                    HashMap<String, String>();

            params.put("UserName", ClsGlb.loadPref(ctx, "username"));
            params.put("campus", campus);
            // This request sends the id under campusId in lower case, unlike the CampusId key used
            // by the class, section and template requests.
            params.put("campusId", campusId);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSFeeLedgerDetailsAL.asmx/WSGetCurriculumDetails?", params);
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                int startInd = result.indexOf("tempuri.org") + 14;
                result = result.substring(startInd, result.indexOf("</string"));

            } catch (Exception e) {

            }
            try {
                Gson gson = new Gson();
                Response responseObjectCurriculum = gson.fromJson(result, Response.class);
                JSONObject jsonRootObject = new JSONObject(result);
                JSONArray campiesJsonArray = jsonRootObject.getJSONArray("data");

                ClsGlb.eCurriculumDetails.clear();
                for (int i = 0; i < campiesJsonArray.length(); i++) {
                    JSONObject jsonObject = campiesJsonArray.getJSONObject(i);
                    HashMap<String, String> eteData = new HashMap<String, String>();

                    eteData.put("Curriculum", jsonObject.optString("Curriculum"));
                    eteData.put("CurriculumId", jsonObject.optString("CurriculumId"));
                    ClsGlb.eCurriculumDetails.add(eteData);
                }
                // A placeholder row with id "0" goes in at index 0 after the real rows are added,
                // shifting them to indexes 1..n so they line up with spin3, where nextMeth3 skips
                // position 0; two curricula end up at indexes 1 and 2.
                HashMap<String, String> eteData = new HashMap<String, String>();
                eteData.put("Curriculum", "Curriculum");
                eteData.put("CurriculumId", "0");
                ClsGlb.eCurriculumDetails.add(0, eteData);
                // The check uses the reply's row count, not the list size, so a list holding only
                // the placeholder counts as empty.
                if (campiesJsonArray.length() == 0) {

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
     * Requests academic years for the username, campus and user type, fills eAcademicYears and
     * calls nextMeth1.
     */
    public class GetAcademicYearsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new
                    HashMap<String, String>();
            // On the first run, campus and UserTypeId are still empty strings, because no campus
            // or user type has been chosen yet.
            params.put("userName", ClsGlb.loadPref(ctx, "username"));
            params.put("campus", campus);
            params.put("UserTypeId", UserTypeId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSFeeLedgerDetailsAL.asmx/WSGetAcademicYears?", params);
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                int startInd = result.indexOf("tempuri.org") + 14;
                result = result.substring(startInd, result.indexOf("</string"));
            } catch (Exception e) {

            }
            try {
                JSONObject jsonRootObject = new JSONObject(result);
                JSONArray campiesJsonArray = jsonRootObject.getJSONArray("data");

                // Unlike the campus and curriculum lists, no placeholder row is added, so
                // eAcademicYears holds only server rows.
                ClsGlb.eAcademicYears.clear();
                for (int i = 0; i < campiesJsonArray.length(); i++) {
                    JSONObject jsonObject = campiesJsonArray.getJSONObject(i);
                    HashMap<String, String> eteData = new HashMap<String, String>();

                    eteData.put("Academicyearid", jsonObject.optString("Academicyearid"));
                    eteData.put("AcademicyearName", jsonObject.optString("AcademicyearName"));
                    ClsGlb.eAcademicYears.add(eteData);
                }
                // Called even for an empty reply, which leaves spin1 empty and stops the chain.
                nextMeth1();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads user types into eUserType and hands over to nextMeth23; an empty reply shows an alert
     * instead.
     */
    public class GetUserTypesTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new
                    HashMap<String, String>();

            params.put("UserName", ClsGlb.loadPref(ctx, "username"));
            params.put("campus", campus);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSUserNameAndPasswordAL.asmx/WSGetUserTypeDetails?", params);
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                int startInd = result.indexOf("tempuri.org") + 14;
                result = result.substring(startInd, result.indexOf("</string"));

            } catch (Exception e) {

            }
            try {
                Gson gson = new Gson();
                Response responseObjectUserType = gson.fromJson(result, Response.class);
                classDataList = responseObjectUserType.getData();
                JSONObject jsonRootObject = new JSONObject(result);
                JSONArray campiesJsonArray = jsonRootObject.getJSONArray("data");

                // Cleared first, so positions in spin2 refer only to this reply's rows.
                ClsGlb.eUserType.clear();
                for (int i = 0; i < campiesJsonArray.length(); i++) {
                    JSONObject jsonObject = campiesJsonArray.getJSONObject(i);
                    HashMap<String, String> eteData = new HashMap<String, String>();

                    eteData.put("UserTypeId", jsonObject.optString("UserTypeId"));
                    eteData.put("UserType", jsonObject.optString("UserType"));
                    ClsGlb.eUserType.add(eteData);
                }
                // nextMeth23 is entered only with at least one user type.
                if (campiesJsonArray.length() == 0) {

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
     * Loads campuses for the username into eCampuses, mapping the reply's Campus and CampusId to
     * the campusName and campusId keys that the spinner code reads.
     */
    public class GetCampusesTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new
                    HashMap<String, String>();

            params.put("UserName", ClsGlb.loadPref(ctx, "username"));

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSFeeLedgerDetailsAL.asmx/WSGetCampusDetails?", params);
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                int startInd = result.indexOf("tempuri.org") + 14;
                result = result.substring(startInd, result.indexOf("</string"));

            } catch (Exception e) {

            }
            try {
                Gson gson = new Gson();
                Response responseObjectCampus = gson.fromJson(result, Response.class);
                campusList = responseObjectCampus.getData();
                JSONObject jsonRootObject = new JSONObject(result);
                JSONArray campiesJsonArray = jsonRootObject.getJSONArray("data");

                ClsGlb.eCampuses.clear();
                for (int i = 0; i < campiesJsonArray.length(); i++) {
                    JSONObject jsonObject = campiesJsonArray.getJSONObject(i);
                    HashMap<String, String> eteData = new HashMap<String, String>();

                    // The renamed keys are the ones nextMeth2 reads; a row missing either field
                    // gets an empty string from optString.
                    eteData.put("campusName", jsonObject.optString("Campus"));
                    eteData.put("campusId", jsonObject.optString("CampusId"));
                    ClsGlb.eCampuses.add(eteData);
                }
                // Same placeholder scheme as curricula: an entry with id "0" at index 0, so real
                // campuses sit at positions 1..n in spin2.
                HashMap<String, String> eteData = new HashMap<String, String>();
                eteData.put("campusName", "Campus");
                eteData.put("campusId", "0");
                ClsGlb.eCampuses.add(0, eteData);
                // Counting the reply rows means that a list holding only the placeholder still
                // shows the alert.
                if (campiesJsonArray.length() == 0) {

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
     * Requests the fee ledger for the typed student id and the selected academic year, splits the
     * fee rows by description, and draws them through nextMeth12.
     */
    public class GetStudentDetailsTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new
                    HashMap<String, String>();

            params.put("UserName", ClsGlb.loadPref(ctx, "username"));
            params.put("StudentId", studentId);
            // academicyearid comes from the year spinner, or is an empty string after a
            // non-parent, non-student user-type choice.
            params.put("Academicyearid", academicyearid);
            Log.i(TAG, "doInBackground: " + params.toString());
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSFeeLedgerDetailsAL.asmx/WSGetStudentDetails?", params);
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                int startInd = result.indexOf("tempuri.org") + 14;
                result = result.substring(startInd, result.indexOf("</string"));

            } catch (Exception e) {

            }
            try {
                Gson gson = new Gson();
                // The parsed reply is kept in the response field because nextMeth12 reads its
                // header values.
                response = gson.fromJson(result, Response.class);

                feeListamtList = response.getFeeListamt();
                studentid = response.getStudentid();
                // If reading the list throws, the catch below shows the same No details found
                // alert as an empty list does.
                if (feeListamtList.size() == 0) {
                    ClsGlb.showAlert(ctx, "Oops!", "No details found");
                    linearLayout.setVisibility(View.GONE);
                } else {
                    // Fresh lists for each search, so rows from a previous student are not carried
                    // over.
                    feeTuitionList = new ArrayList<FeeListamt>();
                    feeTransportIList = new ArrayList<FeeListamt>();
                    feeMessfeeList = new ArrayList<FeeListamtmess>();
                    for (FeeListamt fee : feeListamtList) {
                        // Matching is case-sensitive on the two spellings tested: TERM 1 TUITION
                        // goes to tuition, term 1 transport goes to transport, and Term 1 Tuition
                        // goes to neither list but still gets a raw card in nextMeth12.
                        if (fee.getFeedetails().contains("tuition") || fee.getFeedetails().contains("TUITION")) {
                            feeTuitionList.add(fee);
                        } else if (fee.getFeedetails().contains("transport") || fee.getFeedetails().contains("TRANSPORT")) {
                            feeTransportIList.add(fee);
                        }

                    }
                    // nextMeth12 runs inside this try, so a failure there, such as a non-numeric
                    // amount, also ends in the No details found alert, after some cards may
                    // already have been added.
                    nextMeth12();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Parse and render failures land here, so the user sees one message whatever went
                // wrong.
                ClsGlb.showAlert(ctx, "Oops!", "No details found");
            }

        }
    }


    /**
     * Fetches the server date, shows ten characters of it, and then starts the academic-year
     * request.
     */
    public class GetServerDate extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new
                    HashMap<String, String>();

            // The request carries no parameters; the reply alone supplies the date.
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSServerDate.asmx/GetServerDate?", params);
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                int startInd = result.indexOf("tempuri.org") + 14;
                result = result.substring(startInd, result.indexOf("</string"));
                // Drops the first character of the unwrapped payload, so the payload needs at
                // least eleven characters or the substring below throws and the year request is
                // skipped.
                result = result.substring(1);
                // Keeps the first ten characters left after that leading character is dropped.
                dateText.setText("Date: " + result.substring(0, 10));
                // Reached only if the date was shown without an exception, so a bad date reply
                // also stops the selection chain.
                if (user == 0) {
                    new GetAcademicYearsTask().execute();
                }
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    }


    /**
     * Draws the ledger for the parsed reply: a header card, one card per fee row, and one combined
     * card per tuition row.
     */
    public void nextMeth12() {
        spin3.setVisibility(View.GONE);
        spin2.setVisibility(View.GONE);
        spin4.setVisibility(View.GONE);
        // Clears the results container; the local linearLayout below shadows the field, so "this."
        // refers to the container in this method.
        this.linearLayout.removeAllViewsInLayout();

        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(25, 25, 25, 25);
        linearLayout.setLayoutParams(layoutParams1);
        linearLayout.setPadding(5, 5, 5, 5);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setDividerPadding(10);
        linearLayout.setBackgroundResource(R.drawable.bxbckwht);
        linearLayout.setGravity(Gravity.CENTER);

        LinearLayout linearLayout1 = new LinearLayout(this);
        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout1.setLayoutParams(layoutParams2);
        linearLayout1.setPadding(5, 5, 5, 5);
        linearLayout1.setDividerPadding(5);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);

        TextView tvStudentId = new TextView(this);
        LinearLayout.LayoutParams layoutParamsStu1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsStu1.setMargins(10, 10, 10, 10);
        tvStudentId.setTextColor(Color.parseColor("#000000"));
        tvStudentId.setLayoutParams(layoutParamsStu1);
        tvStudentId.setPadding(10, 10, 10, 10);
        // Text width is 70 percent of the stored width preference; a stored width of 1080 gives
        // 756 pixels.
        int widthTlvStu1 = (int) (ClsGlb.loadIntPref(ctx, "width") * 0.7f);
        tvStudentId.setWidth(widthTlvStu1);
        tvStudentId.setTextSize(15);
        tvStudentId.setText("Student ID : " + response.getStudentid());
        linearLayout1.addView(tvStudentId);

        TextView tvStudentName = new TextView(this);
        // All header text views share layoutParamsStu1, so these repeated margin calls set the
        // same object to the same values.
        layoutParamsStu1.setMargins(10, 10, 10, 10);
        tvStudentName.setLayoutParams(layoutParamsStu1);
        tvStudentName.setPadding(10, 10, 10, 10);
        tvStudentName.setWidth(widthTlvStu1);
        tvStudentName.setTextSize(15);
        tvStudentName.setText("Student Name : " + response.getStudentName());
        linearLayout1.addView(tvStudentName);

        TextView tvClassSection = new TextView(this);
        layoutParamsStu1.setMargins(10, 10, 10, 10);
        tvClassSection.setLayoutParams(layoutParamsStu1);
        tvClassSection.setPadding(10, 10, 10, 10);
        tvClassSection.setWidth(widthTlvStu1);
        tvClassSection.setTextSize(15);
        tvClassSection.setText("Class/Section: " + response.getClasss() + "/" + response.getSection());
        linearLayout1.addView(tvClassSection);

        TextView tvAmtPaid = new TextView(this);
        layoutParamsStu1.setMargins(10, 10, 10, 10);
        tvAmtPaid.setLayoutParams(layoutParamsStu1);
        tvAmtPaid.setPadding(10, 10, 10, 10);
        tvAmtPaid.setWidth(widthTlvStu1);
        tvAmtPaid.setTextSize(15);
        tvAmtPaid.setText(response.getAmountPaidStatus());
        tvAmtPaid.setTextColor(Color.RED);
        linearLayout1.addView(tvAmtPaid);

        TextView tvFinePaid = new TextView(this);
        layoutParamsStu1.setMargins(10, 10, 10, 10);
        tvFinePaid.setLayoutParams(layoutParamsStu1);
        tvFinePaid.setPadding(10, 10, 10, 10);
        tvFinePaid.setWidth(widthTlvStu1);
        tvFinePaid.setTextSize(15);
        tvFinePaid.setTextColor(Color.RED);
        tvFinePaid.setText(response.getAmountPaybleStatus());
        linearLayout1.addView(tvFinePaid);

        TextView tvConcessionAmt = new TextView(this);
        layoutParamsStu1.setMargins(10, 10, 10, 10);
        tvConcessionAmt.setLayoutParams(layoutParamsStu1);
        tvConcessionAmt.setPadding(10, 10, 10, 10);
        tvConcessionAmt.setWidth(widthTlvStu1);
        tvConcessionAmt.setTextSize(15);
        tvConcessionAmt.setTextColor(Color.RED);
        tvConcessionAmt.setText(response.getConcessionStatus());
        // The concession status line is added to the card but kept hidden.
        tvConcessionAmt.setVisibility(View.GONE);
        linearLayout1.addView(tvConcessionAmt);

        TextView tvBalanceAmt = new TextView(this);
        layoutParamsStu1.setMargins(10, 10, 10, 10);
        tvBalanceAmt.setLayoutParams(layoutParamsStu1);
        tvBalanceAmt.setPadding(10, 10, 10, 10);
        tvBalanceAmt.setWidth(widthTlvStu1);
        tvBalanceAmt.setTextSize(15);
        tvBalanceAmt.setTextColor(Color.RED);
        tvBalanceAmt.setText(response.getBalanceToPayStatus());
        linearLayout1.addView(tvBalanceAmt);

        linearLayout.addView(linearLayout1);
        // The header card goes into the container first, so it sits above every fee card.
        this.linearLayout.addView(linearLayout);

        // Each fee row, whether tuition, transport or other, gets its own card showing the raw
        // server strings without any numeric conversion.
        for (FeeListamt feeListamt : feeListamtList) {

            String feeDetails = feeListamt.getFeedetails();
            String lastDate = feeListamt.getLastdate();
            String amttopay = feeListamt.getAmttopay();
            String conamt = feeListamt.getConamt();
            String amtPaid = feeListamt.getAmtPaid();
            String balanceamt = feeListamt.getBalanceamt();
            String balancestatus = feeListamt.getBalancestatus();
            String fine = feeListamt.getFine();

            // The local layout variables are reassigned for each new card; each card is added to
            // the container before the next iteration.
            linearLayout = new LinearLayout(this);
            layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.setMargins(25, 25, 25, 25);
            linearLayout.setLayoutParams(layoutParams1);
            linearLayout.setPadding(5, 5, 5, 5);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setDividerPadding(10);
            linearLayout.setBackgroundResource(R.drawable.bxbckwht);
            linearLayout.setGravity(Gravity.CENTER);

            linearLayout1 = new LinearLayout(this);
            layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout1.setLayoutParams(layoutParams2);
            linearLayout1.setPadding(5, 5, 5, 5);
            linearLayout1.setDividerPadding(5);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);


            TextView tv = new TextView(this);
            LinearLayout.LayoutParams layoutParamsStu = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsStu.setMargins(10, 10, 10, 10);
            tv.setTextColor(Color.parseColor("#000000"));
            tv.setLayoutParams(layoutParamsStu);
            tv.setPadding(10, 10, 10, 10);
            int widthTlvStu = (int) (ClsGlb.loadIntPref(ctx, "width") * 0.7f);
            tv.setWidth(widthTlvStu);
            tv.setTextSize(15);
            tv.setText("Fee Details : " + feeDetails + "\n\nLast Date : " + lastDate + "\n\nAmt to pay : " + amttopay + "\n\nConamt : " + conamt
                    + "\n\nAmt Paid : " + amtPaid + "\n\nBalance amt : " + balanceamt + "\n\nBalance status : " + balancestatus + "\n\nFine : " + fine + "\n");
            linearLayout1.addView(tv);

            linearLayout.addView(linearLayout1);
            this.linearLayout.addView(linearLayout);

        }
        // With no tuition rows the results container stays visible, showing the header and the
        // raw fee cards added above.
        if (feeTuitionList.size() > 0) {

            // Shows the container whenever there is at least one tuition row to summarise.
            this.linearLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < feeTuitionList.size(); i++) {

                FeeListamt feeListamtTuition = feeTuitionList.get(i);
                String feeDetailsTuition = feeListamtTuition.getFeedetails();
                String lastDateTuition = feeListamtTuition.getLastdate();
                // Amounts arrive as strings; a non-numeric or null value throws here, and the
                // caller's catch ends the render.
                Double amttopayTuition = Double.parseDouble(feeListamtTuition.getAmttopay());
                Double concessionAmountTuition = Double.parseDouble(feeListamtTuition.getConamt());
                Double amtPaidTuition = Double.parseDouble(feeListamtTuition.getAmtPaid());
                Double balanceamtTuition = Double.parseDouble(feeListamtTuition.getBalanceamt());
                feeListamtTuition.getBalancestatus();
                // termid links this tuition row to the transport rows of the same term in the loop
                // below.
                termid = feeListamtTuition.getTermid();
                feeListamtTuition.getFeecolr();
                studentRegId = feeListamtTuition.getStudentRegId();
                Double fineamtTuition = Double.parseDouble(feeListamtTuition.getFine());
                studentledgerId = "";
                // The ledger id list starts with the tuition row's registration id, and matching
                // transport ids are appended with commas, so one match turns "T" into "T,R".
                studentledgerId = studentRegId;


                StringBuilder builder = new StringBuilder();


                builder.append("\n");

                builder.append(feeDetailsTuition + "\n");

                for (FeeListamt feeTransport : feeTransportIList) {
                    // Term ids are compared ignoring case; each matching transport row adds its
                    // description and its amounts to the tuition totals.
                    if (termid.equalsIgnoreCase(feeTransport.getTermid())) {
                        //Transport List
                        builder.append(feeTransport.getFeedetails() + "\n");
                        // add the transport fee amounts of the same term
                        amttopayTuition = amttopayTuition + (Double.parseDouble(feeTransport.getAmttopay()));
                        concessionAmountTuition = concessionAmountTuition + (Double.parseDouble(feeTransport.getConamt()));
                        balanceamtTuition = balanceamtTuition + (Double.parseDouble(feeTransport.getBalanceamt()));
                        amtPaidTuition = amtPaidTuition + (Double.parseDouble(feeTransport.getAmtPaid()));
                        // A transport fine is added only when it differs from the running fine
                        // total: a tuition fine of 50 with a transport fine of 50 stays 50, while
                        // a transport fine of 20 gives 70.
                        if (fineamtTuition != Double.parseDouble(feeTransport.getFine())) {
                            fineamtTuition = fineamtTuition + (Double.parseDouble(feeTransport.getFine()));
                        }

                        String studentRegIdTransportFee = feeTransport.getStudentRegId();
                        // Appends this transport row's registration id to the comma-separated
                        // ledger id list.
                        studentledgerId = studentledgerId + "," + studentRegIdTransportFee;
                    }
                }
                builder.append("\n");
                builder.append("Last Date: " + lastDateTuition + "\n\n");
                builder.append("Fee Amount: " + MoneyUtils.round(amttopayTuition, 2) + "\n\n");
                // The concession line appears only when the combined concession is above zero.
                if (concessionAmountTuition > 0)
                    builder.append("Concession: " + MoneyUtils.round(concessionAmountTuition, 2) + "\n\n");
                builder.append("Amount Paid: " + MoneyUtils.round(amtPaidTuition, 2) + "\n\n");
                // Status is Paid once the combined balance is zero or below, and Pay otherwise.
                String status = balanceamtTuition <= 0 ? "Paid" : "Pay";
                builder.append("Balance Amount: " + MoneyUtils.round(balanceamtTuition, 2) + "\n\n");
                // The rounded fine is used both in the text and in the paying total below.
                fineamtTuition = MoneyUtils.round(fineamtTuition, 2);
                builder.append("Fine: " + fineamtTuition + " \t\t\t\t\t\t\t\t\t\t\t\t" +
                        "Status: " + status + "\n\n");


                // Worked case: a fee of 1000 plus transport of 500 gives 1500, minus a concession
                // of 100, plus a fine of 50, which is 1450; a combined balance of zero or less
                // replaces it with 0.
                double finalPayingAmount = amttopayTuition - concessionAmountTuition + fineamtTuition;
                if (balanceamtTuition <= 0) {
                    finalPayingAmount = 0.0;
                }
                // Stores the totals as strings in the fields; with several tuition rows, the last
                // one processed overwrites earlier values.
                paymentAmount = String.valueOf(finalPayingAmount);
                fineAmount = String.valueOf(fineamtTuition);


                builder.append("\n\nTotal Paying Amount: " + MoneyUtils.round(finalPayingAmount, 2)).append("\n");

                linearLayout = new LinearLayout(this);
                layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.setMargins(25, 25, 25, 25);
                linearLayout.setLayoutParams(layoutParams1);
                linearLayout.setPadding(5, 5, 5, 5);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setDividerPadding(10);
                linearLayout.setBackgroundResource(R.drawable.bxbckwht);
                linearLayout.setGravity(Gravity.CENTER);

                // A TableRow holds the summary text, so its text view takes TableRow.LayoutParams.
                TableRow linearLayoutInner = new TableRow(this);
                layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayoutInner.setLayoutParams(layoutParams2);
                linearLayoutInner.setPadding(5, 5, 5, 5);
                linearLayoutInner.setDividerPadding(5);
                linearLayoutInner.setOrientation(LinearLayout.VERTICAL);


                TextView tv1 = new TextView(this);
                LinearLayout.LayoutParams layoutParamsStuInner = new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsStuInner.setMargins(10, 10, 10, 10);
                tv1.setTextColor(Color.parseColor("#000000"));
                tv1.setLayoutParams(layoutParamsStuInner);
                tv1.setPadding(10, 10, 10, 10);
                int widthTlvStuInner = (int) (ClsGlb.loadIntPref(ctx, "width") * 0.7f);
                tv1.setWidth(widthTlvStuInner);
                tv1.setTextSize(15);
                tv1.setText(builder);
                linearLayoutInner.addView(tv1);

                Button btnInner = new Button(this);
                LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParamsButton.setMargins(15, 15, 15, 30);
                btnInner.setLayoutParams(layoutParamsButton);
                btnInner.setText("Pay");
                btnInner.setGravity(Gravity.CENTER);
                if (status.equalsIgnoreCase("Paid"))
                    btnInner.setVisibility(View.GONE);
                btnInner.setVisibility(View.GONE);

                // setBackground exists only from Jelly Bean onward, so older versions use the
                // deprecated setBackgroundDrawable with the same drawable.
                if (Utils.hasJellyBean())
                    btnInner.setBackground(getResources().getDrawable(R.drawable.rndrct));
                else
                    btnInner.setBackgroundDrawable(getResources().getDrawable(R.drawable.rndrct));


                // Copied to a final local so the click listener keeps this card's amount rather
                // than a value from a later iteration.
                final double totalFinal = finalPayingAmount;

                btnInner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
                        alert.setTitle("Payment Confirmation");
                        alert.setMessage("Payment amount is " + totalFinal);
                        // Both dialog buttons only dismiss the dialog; confirming starts no
                        // payment here.
                        alert.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.create().show();
                    }
                });
                linearLayout.addView(linearLayoutInner);
                linearLayout.addView(btnInner);
                linearLayout.setVisibility(View.GONE);
                this.linearLayout.addView(linearLayout);

            }

        } else {
            this.linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checkbox grid for sections that reads and writes the isChecked flags in ClsGlb.eSections;
     * the data list given to the constructor is stored, but the items come from eSections.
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
            // The count comes from eSections, not from the constructor list, so the grid always
            // matches the shared list.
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
         * Builds a new CheckBox on every call, 230 pixels wide, with its label and ticked state
         * taken from that section's entry.
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setId(position);
            checkBox.setText(ClsGlb.eSections.get(position).get("Section"));
            checkBox.setHint(ClsGlb.eSections.get(position).get("Section"));
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eSections.get(position).get("isChecked")));

            checkBox.setLayoutParams(new AbsListView.LayoutParams(230, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    Toast.makeText(mContext, buttonView.getText().toString(), Toast.LENGTH_SHORT).show();

                    // Records the new state on this position's entry first, before any All
                    // handling.
                    if (isChecked) {
                        ClsGlb.eSections.get(position).put("isChecked", "true");
                    } else {
                        ClsGlb.eSections.get(position).put("isChecked", "false");
                    }

                    // Ticking or unticking a box labelled All, in any letter case, sets every
                    // entry, itself included, to the same state.
                    if (buttonView.getText().toString().equalsIgnoreCase("All")) {

                        for (int k = 0; k < ClsGlb.eSections.size(); k++) {
                            if (isChecked)

                                ClsGlb.eSections.get(k).put("isChecked", "true");
                            else {
                                ClsGlb.eSections.get(k).put("isChecked", "false");
                            }
                        }

                    } else {
                        // Any other box clears the last entry's flag; if All is the last entry,
                        // changing a single section unticks All.
                        ClsGlb.eSections.get(ClsGlb.eSections.size() - 1).put("isChecked", "false");
                    }
                    // Setting a fresh adapter redraws every checkbox from the updated flags, which
                    // is how the All changes become visible.
                    gridViewGroup.setAdapter(new GroupAdapter(ctx, groupDataList));
                    Log.i(TAG, "onCheckedChanged: " + position);
                }
            });


            return checkBox;
        }


    }

    /**
     * Checkbox grid for classes with the same tick rules as GroupAdapter, backed by
     * ClsGlb.eClasses, with 250-pixel-wide boxes and the listener body wrapped in a try.
     */
    public class ClassAdapter extends BaseAdapter {

        private final List<Data> mClassDataList;
        private Context mContext;

        public ClassAdapter(Context context, List<Data> mClassDataList) {
            this.mContext = context;
            this.mClassDataList = mClassDataList;
        }

        @Override
        public int getCount() {
            // Counts eClasses, so the grid has one checkbox per class entry.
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

        /**
         * A new CheckBox is made for each position, ticked from the string flag stored on that
         * class entry.
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setId(position);
            checkBox.setText(ClsGlb.eClasses.get(position).get("Class"));
            checkBox.setHint(ClsGlb.eClasses.get(position).get("Class"));
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eClasses.get(position).get("isChecked")));

            TextView textView = new TextView(mContext);
            textView.setText(ClsGlb.eClasses.get(position).get("Class"));
            textView.setLayoutParams(new AbsListView.LayoutParams(70, 70));

            checkBox.setLayoutParams(new AbsListView.LayoutParams(250, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        Toast.makeText(mContext, buttonView.getText().toString(), Toast.LENGTH_SHORT).show();

                        if (isChecked) {
                            ClsGlb.eClasses.get(position).put("isChecked", "true");
                        } else {
                            ClsGlb.eClasses.get(position).put("isChecked", "false");
                        }

                        // An All box copies its new state to every class entry.
                        if (buttonView.getText().toString().equalsIgnoreCase("All")) {

                            for (int k = 0; k < ClsGlb.eClasses.size(); k++) {
                                if (isChecked)

                                    ClsGlb.eClasses.get(k).put("isChecked", "true");
                                else {
                                    ClsGlb.eClasses.get(k).put("isChecked", "false");
                                }
                            }

                        } else {
                            // A change to any other class clears the flag on the last class entry.
                            ClsGlb.eClasses.get(ClsGlb.eClasses.size() - 1).put("isChecked", "false");
                        }
                        // Rebinding redraws all class checkboxes from the shared flags; any
                        // exception during the update is printed and the grid keeps its previous
                        // look.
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
