/*
 * Runs a marks-entry screen where the user narrows a choice step by step: classes, sections,
 * exams, subject types, languages and subjects, each fetched from a web service by its own
 * AsyncTask. Each task posts form fields built from ids that earlier selections left in this
 * activity's fields. It cuts the JSON out of an XML-wrapped reply and parses it into lists of
 * string maps, kept in ClsGlb's shared lists or, for subjects, in subjectRows. It then calls the
 * matching nextMethN to fill a spinner, whose selection listener copies the chosen row's ids into
 * fields and starts the next request. Subjects are fetched only when a radio button in
 * subTypeGroup is checked, and a spinner position indexes straight into the list that filled that
 * spinner.
 */
package com.ixbetec.studeasetest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbetec.studeasetest.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BasicActivity {
    Spinner examSpinner,classSpinner,sectionSpinner,subjectTypeSpinner;
    /**
     * Curriculum id taken from the selected class row. GetSections and GetLanguages send it, while
     * GetExams and GetSubjects send sectionCurriculumId instead.
     */
    private String classCurriculumId;
    /**
     * GetSubjects sends subjecttypeid as its subjecttype field, while GetLanguages sends the name
     * under the same key.
     */
    private String subjecttypeid,subjecttypename;
    private String classId;
    private String sectionCurriculumId,sectionId;
    private List<String> classIdsList,classCurriculumIdList;
    private List<String> sectionIdsList,sectionCurriculumIdList;
    ArrayList<String> classNames,sectionNames,subjectNames,languageNames,examNames,subjectTypeNames;
    TextView dateTextView,nullTv;
    Context context;
    LinearLayout my_layout1;
    Button submitButton;
    /**
     * languageSpinnerStarted and subjectSpinnerStarted go from 0 to 1 on the first finger release
     * over their spinner, and nothing in this class sets them back. Until then, selection
     * callbacks skip the updates these flags guard, including the callback for the initial
     * selection.
     */
    int spinner6Started=0,languageSpinnerStarted=0,subjectSpinnerStarted=0;
    /**
     * These start empty, so a request built before the matching selection sends empty strings. For
     * example, GetSubjects started from the radio group before any exam is chosen sends
     * examinationid as "".
     */
    String examId="",examValue ="",subName="",subId="";
    EditText editText;
    JSONObject jsonObject ;
    RadioGroup subTypeGroup,radioGroup;
    RadioButton radioButton1,radioButton2;
    /**
     * subType holds "core" or "language" from the radio group and is sent as scholastictype.
     * maxMarks is copied from the selected subject row.
     */
    String maxMarks="",subType="";
    private String languagesubjectID;
    /**
     * Set only from a language selection made after the language spinner has been touched;
     * otherwise it stays "".
     */
    String subLangValue="";
    List<EditText> allEds = null;
    List<RadioGroup> allRGs = null;
    List<RadioButton> allRBs = null;
    TextView textView;


    /**
     * The view ids looked up in onCreate are taken from this layout.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself serves as the context for adapters, progress dialogs, alerts and the
        // saved username read in every request.
        context = this;
        setStitle("Marks Entry");

        my_layout1 = (LinearLayout) findViewById(R.id.my_layout1);
        submitButton = (Button)findViewById(R.id.b1);
        subTypeGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        examSpinner = (Spinner)findViewById(R.id.spin1);
        classSpinner = (Spinner)findViewById(R.id.spin4);
        sectionSpinner = (Spinner)findViewById(R.id.spin5);
        subjectTypeSpinner = (Spinner)findViewById(R.id.spin7);

        // The whole chain starts here. GetServerDate's completion starts GetClasses, so no class
        // list appears until the date request finishes and its reply parses.
        new GetServerDate().execute();




        // The group stays hidden until the subject-type spinner is touched while subject types are
        // loaded. Checking a button then decides whether core or language subjects are requested.
        subTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Dynamic rows and the submit button from an earlier subject list are cleared
                // before the new fetch, so rows for the previous type don't linger.
                my_layout1.removeAllViews();
                submitButton.setVisibility(View.GONE);
                // Any other id, such as -1 when the check is cleared, only clears the views and
                // starts no request.
                if (checkedId == R.id.radioButton1) {
                    subType = "core";
                    new GetSubjects().execute();
                } else if (checkedId == R.id.radioButton2){
                    subType = "language";
                    new GetSubjects().execute();
                }

            }

        });
    }

    /**
     * Fills the class spinner from ClsGlb.eClasses after GetClasses has loaded it. A selection in
     * this spinner sets classId and classCurriculumId and starts GetSections.
     */
    public void nextMeth1() {
        classSpinner = (Spinner) findViewById(R.id.spin4);
        classNames = new ArrayList<String>();
        // Names are padded with six leading spaces for display. Selection handlers use positions,
        // not this text, to find the row.
        for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
            classNames.add("      " + ClsGlb.eClasses.get(i).get("Class"));
            // This reads entry 0 on every pass, so after the loop both ids hold the first row's
            // values as defaults. With an empty list they keep whatever they held before.
            classId=ClsGlb.eClasses.get(0).get("ClassId");
            classCurriculumId = ClsGlb.eClasses.get(0).get("CurriculumId");
        }

        adapterMeth1();
        classSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent me) {

                // On finger release the adapter is rebuilt from classNames before the spinner
                // handles the touch. The loop reads each name without storing it.
                if (me.getAction() == MotionEvent.ACTION_UP) {
                    for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
                        ClsGlb.eClasses.get(i).get("Class");
                    }

                    adapterMeth1();
                }
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown.
                return false;
            }
        });

        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                adapterView.getItemAtPosition(position).toString();
                try {
                    // The spinner position is an index into eClasses; picking the third name reads
                    // eClasses.get(2). An index outside the list throws, and the catch shows a
                    // toast instead of fetching sections.
                    classId = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("ClassId");
                    classCurriculumId = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("CurriculumId");

                        // Each class change refetches sections, whose selection in turn refetches
                        // exams, so the lists further down the chain follow the new class.
                        new GetSections().execute();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "No data found for this selection", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Puts the spinner on its first row, matching the entry-0 defaults set above.
        classSpinner.setSelection(0);
        classSpinner.setEnabled(true);
    }


    /**
     * Builds a new adapter over the current classNames on every call, so names refilled by the
     * caller show up. The closed view passes 1 to setSpinnerTextSize, and dropdown rows pass 2 and
     * are also centred vertically.
     */
    public void adapterMeth1() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, classNames)  {

            @Override
            public View getView(int position, View convertView, ViewGroup
                    parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(context, (TextView) v, 1);

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER_VERTICAL);

                ClsGlb.setSpinnerTextSize(context, tv, 2);

                return v;
            }

        };

        classSpinner.setAdapter(adapter);
    }


    /**
     * Fills the section spinner from ClsGlb.eSections after GetSections has loaded it. A selection
     * sets sectionId and sectionCurriculumId and starts GetExams.
     */
    public void nextMeth2() {
        sectionSpinner = (Spinner) findViewById(R.id.spin5);
        sectionNames = new ArrayList<String>();
        for (int i = 0; i < ClsGlb.eSections.size(); i++) {
            sectionNames.add("      " + ClsGlb.eSections.get(i).get("Section"));
            // As with classes, entry 0 is read on every pass, so the ids default to the first
            // section. An empty list leaves the previous values in place.
            sectionId = ClsGlb.eSections.get(0).get("SectionId");
            sectionCurriculumId = ClsGlb.eSections.get(0).get("CurriculumId");
        }

        adapterMeth2();
        sectionSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent me) {

                if (me.getAction() == MotionEvent.ACTION_UP) {
                    for (int i = 0; i < ClsGlb.eSections.size(); i++) {
                        ClsGlb.eSections.get(i).get("Section");
                    }

                    // Only rebuilds the adapter on release; the loop above keeps none of the
                    // values it reads.
                    adapterMeth2();
                }
                return false;
            }
        });

        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                adapterView.getItemAtPosition(position).toString();
                try {
                    // Position p reads eSections entry p. On an out-of-range index the catch shows
                    // a toast and no exam request is sent.
                    sectionId = ClsGlb.eSections.get(sectionSpinner.getSelectedItemPosition()).get("SectionId");
                    sectionCurriculumId = ClsGlb.eSections.get(sectionSpinner.getSelectedItemPosition()).get("CurriculumId");
                    // Exams depend on the class, section and section curriculum ids.
                    // sectionCurriculumId follows the selected section, so it is set before this
                    // request.
                    new GetExams().execute();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "No data found for this selection", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sectionSpinner.setSelection(0);
        sectionSpinner.setEnabled(true);
    }


    /**
     * Same adapter setup as for classes, built over sectionNames.
     */
    public void adapterMeth2() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, sectionNames)  {

            @Override
            public View getView(int position, View convertView, ViewGroup
                    parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(context, (TextView) v, 1);

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER_VERTICAL);

                ClsGlb.setSpinnerTextSize(context, tv, 2);

                return v;
            }

        };

        sectionSpinner.setAdapter(adapter);
    }



    /**
     * The exam spinner first shows only the placeholder "Exam". Real exam names replace it only
     * when the user releases a finger over the spinner. This method, unlike the others, doesn't
     * call setSelection or setEnabled.
     */
    public void nextMeth3() {
        examSpinner = (Spinner) findViewById(R.id.spin1);
        examNames = new ArrayList<String>();
        examNames.add("Exam");
        adapterMeth3();

        examSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent me) {

                if (me.getAction() == MotionEvent.ACTION_UP) {
                    // The list is cleared and refilled from eEam; with two exams loaded the
                    // spinner then shows exactly those two names, and the placeholder is gone.
                    examNames.clear();
                    for (int i = 0; i < ClsGlb.eEam.size(); i++) {
                        examNames.add("" + ClsGlb.eEam.get(i).get("ExamName"));
                    }

                    adapterMeth3();
                }
                return false;
            }
        });

        examSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                try {
                    nullTv = (TextView) findViewById(R.id.nullTv);
                    nullTv.setVisibility(View.GONE);
                    // The position indexes eEam directly, so while only the placeholder is shown,
                    // position 0 reads the first exam's row. With an empty eEam, get throws and
                    // the catch only prints the trace, with no toast.
                    examId = ClsGlb.eEam.get(examSpinner.getSelectedItemPosition()).get("ExamID");
                    examValue = ClsGlb.eEam.get(examSpinner.getSelectedItemPosition()).get("ExamCode");
                    // A new exam choice reloads the subject types, and their selection then
                    // reloads languages.
                    new GetSubjectTypes().execute();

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
     * Uses the spn_itm1 item layout, unlike the other spinners. Otherwise the text-size and
     * centring setup is the same.
     */
    public void adapterMeth3() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spn_itm1, examNames)  {

            @Override
            public View getView(int position, View convertView, ViewGroup
                    parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(context, (TextView) v, 1);

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER_VERTICAL);

                ClsGlb.setSpinnerTextSize(context, tv, 2);

                return v;
            }

        };

        examSpinner.setAdapter(adapter);
    }


    /**
     * Fills the subject-type spinner from ClsGlb.eSjc after GetSubjectTypes has loaded it. A
     * selection sets subjecttypeid and subjecttypename and starts GetLanguages.
     */
    public void nextMeth4() {
        subjectTypeSpinner = (Spinner) findViewById(R.id.spin7);
        subjectTypeNames = new ArrayList<String>();
        for (int i = 0; i < ClsGlb.eSjc.size(); i++) {
            subjectTypeNames.add("      " + ClsGlb.eSjc.get(i).get("Subjecttypename"));
            // The id and name default to entry 0 and follow the selection below. The name is
            // what GetLanguages sends.
            subjecttypeid = ClsGlb.eSjc.get(0).get("Subjecttypeid");
            subjecttypename = ClsGlb.eSjc.get(0).get("Subjecttypename");
        }

        adapterMeth4();
        subjectTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent me) {

                // The body of this loop runs once per entry, so the layout reset and the reveal of
                // subTypeGroup happen only when eSjc has at least one entry. This is the only
                // place in the class that makes subTypeGroup visible.
                if (me.getAction() == MotionEvent.ACTION_UP) {
                    for (int i = 0; i < ClsGlb.eSjc.size(); i++) {
                        // Dropping the dynamic rows and hiding submit here means a subject-type
                        // change makes the user pick core or language subjects again.
                        my_layout1.removeAllViews();
                        subTypeGroup.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.GONE);
                        ClsGlb.eSjc.get(i).get("Subjecttypename");
                    }



                    adapterMeth4();
                }
                return false;
            }
        });

        subjectTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                adapterView.getItemAtPosition(position).toString();
                try {
                    // Position p reads eSjc entry p, so the id and name always come from the same
                    // row.
                    subjecttypeid = ClsGlb.eSjc.get(subjectTypeSpinner.getSelectedItemPosition()).get("Subjecttypeid");
                    subjecttypename = ClsGlb.eSjc.get(subjectTypeSpinner.getSelectedItemPosition()).get("Subjecttypename");
                    new GetLanguages().execute();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "No data found for this selection", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        subjectTypeSpinner.setSelection(0);
        subjectTypeSpinner.setEnabled(true);
    }


    /**
     * Same adapter setup as for classes, built over subjectTypeNames.
     */
    public void adapterMeth4() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, subjectTypeNames)  {

            @Override
            public View getView(int position, View convertView, ViewGroup
                    parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(context, (TextView) v, 1);

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER_VERTICAL);

                ClsGlb.setSpinnerTextSize(context, tv, 2);

                return v;
            }

        };

        subjectTypeSpinner.setAdapter(adapter);
    }

    Spinner languageSpinner;
    /**
     * Fills the language spinner from ClsGlb.eLngs after GetLanguages has loaded it.
     * languagesubjectID defaults to the first row and follows later selections.
     */
    public void nextMeth5() {
        languageSpinner = (Spinner) findViewById(R.id.spin3);
        languageNames = new ArrayList<String>();
        for (int i = 0; i < ClsGlb.eLngs.size(); i++) {
            languageNames.add("      " + ClsGlb.eLngs.get(i).get("Languagename"));
            // Reads entry 0 on each pass, so the default is the first language. An empty eLngs
            // leaves the old value.
            languagesubjectID = ClsGlb.eLngs.get(0).get("LanguagesubjectID");
        }

        adapterMeth5();
        languageSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent me) {
                    if (me.getAction() == MotionEvent.ACTION_UP) {
                        for (int i = 0; i < ClsGlb.eLngs.size(); i++) {
                            ClsGlb.eLngs.get(i).get("Languagename");
                        }
                        adapterMeth5();
                        // From here on, selections also set subLangValue.
                        languageSpinnerStarted = 1;
                    }
                return false;
            }
        });

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                adapterView.getItemAtPosition(position).toString();
                // only record the chosen language once the user has opened the spinner
                if(languageSpinnerStarted ==1){
                    subLangValue = ClsGlb.eLngs.get(languageSpinner.getSelectedItemPosition()).get("LanguagesubjectID");
                }

                try {
                    // Unlike subLangValue, this updates on every selection, including the initial
                    // one.
                    languagesubjectID = ClsGlb.eLngs.get(languageSpinner.getSelectedItemPosition()).get("LanguagesubjectID");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "No data found for this selection", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        languageSpinner.setSelection(0);
        languageSpinner.setEnabled(true);
    }


    /**
     * Same adapter setup as for classes, built over languageNames.
     */
    public void adapterMeth5() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, languageNames)  {

            @Override
            public View getView(int position, View convertView, ViewGroup
                    parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(context, (TextView) v, 1);

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER_VERTICAL);

                ClsGlb.setSpinnerTextSize(context, tv, 2);

                return v;
            }

        };

        languageSpinner.setAdapter(adapter);
    }



    Spinner subjectSpinner;
    /**
     * Final list owned by this activity. GetSubjects clears and refills it with maps keyed
     * subjectName, subjectID, subjectSec and maxmarks, and nextMeth6 reads it by spinner position.
     */
    private final ArrayList<HashMap<String, String>> subjectRows = new ArrayList<HashMap<String, String>>();
    /**
     * Fills the subject spinner from subjectRows. Names are not padded here, unlike the other
     * spinners.
     */
    public void nextMeth6() {
        subjectSpinner = (Spinner) findViewById(R.id.spin2);
        subjectNames = new ArrayList<String>();
        for (int i = 0; i < subjectRows.size(); i++) {
            subjectNames.add("" + subjectRows.get(i).get("subjectName"));
        }

        adapterMeth6();
        subjectSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent me) {

                // On finger release, the selected row's id and maximum marks are captured, and the
                // name list is rebuilt before the spinner opens.
                if (me.getAction() == MotionEvent.ACTION_UP) {
                    nullTv = (TextView) findViewById(R.id.nullTv);
                    nullTv.setVisibility(View.GONE);
                    languageSpinner.setVisibility(View.VISIBLE);
                    // Dynamic rows from an earlier subject are removed before the user picks
                    // again.
                    my_layout1.removeAllViews();
                    try {
                        // Subject rows are read from subjectRows, which GetSubjects fills, so
                        // these keys exist only after a GetSubjects response.
                        subId = subjectRows.get(subjectSpinner.getSelectedItemPosition()).get("subjectID");
                        // When subjectRows is empty the spinner has no selection and reports
                        // position -1, so get(-1) throws. The catch then shows the "No Subjects
                        // Available" message.
                        maxMarks = subjectRows.get(subjectSpinner.getSelectedItemPosition()).get("maxmarks");
                        subjectNames.clear();
                        for (int i=0; i < subjectRows.size(); i++) {
                            subjectNames.add("" + subjectRows.get(i).get("subjectName"));
                        }

                        adapterMeth6();
                        // Enables the selection handler below; it is set only when the row lookups
                        // above succeeded.
                        subjectSpinnerStarted = 1;
                        my_layout1.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        nullTv = (TextView) findViewById(R.id.nullTv);
                        nullTv.setVisibility(View.VISIBLE);
                        nullTv.setText("No Subjects Available for this selection");
                    }
                    // Runs whether or not the lookups succeeded, so the spinner always gets a
                    // fresh adapter over subjectNames.
                    adapterMeth6();

                }
                return false;
            }
        });

        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                adapterView.getItemAtPosition(position).toString();

                // Before the first touch, including the initial selection after nextMeth6, no
                // subject fields change.
                if(subjectSpinnerStarted ==1) {
                    try {
                        subId = subjectRows.get(subjectSpinner.getSelectedItemPosition()).get("subjectID");
                        // trim removes any padding or trailing spaces from the displayed name
                        // before it is stored.
                        subName = subjectSpinner.getSelectedItem().toString().trim();
                        maxMarks = subjectRows.get(subjectSpinner.getSelectedItemPosition()).get("maxmarks");
                        // Languages are refetched only for language subjects whose displayed name
                        // contains "lang" in any case. For example, "Second Language" matches and
                        // starts GetLanguages, which now carries this subId.
                        if (subType.equals("language")){
                            if (subjectSpinner.getSelectedItem().toString().toLowerCase().contains("lang")) {
                                my_layout1.removeAllViews();
                                new GetLanguages().execute();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        nullTv = (TextView) findViewById(R.id.nullTv);
                        nullTv.setVisibility(View.VISIBLE);
                        nullTv.setText("No Subjects Available for this selection");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        subjectSpinner.setSelection(0);
        subjectSpinner.setEnabled(true);
    }



    /**
     * Same adapter setup as for classes, built over subjectNames.
     */
    public void adapterMeth6() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, subjectNames)  {

            @Override
            public View getView(int position, View convertView, ViewGroup
                    parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(context, (TextView) v, 1);

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER_VERTICAL);

                ClsGlb.setSpinnerTextSize(context, tv, 2);

                return v;
            }

        };

        subjectSpinner.setAdapter(adapter);
    }


    /**
     * Loads the subject types available to the saved user into ClsGlb.eSjc, then fills their
     * spinner through nextMeth4. Only the username is sent.
     */
    private class GetSubjectTypes extends AsyncTask<Void, String, String> {
        ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(context);
            pd.show();
        }
        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("UserName", ClsGlb.loadPref(context, "username"));
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSMarksEntry.asmx/Subjecttypes",params);
        }
        @Override
        public void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                // the JSON payload is wrapped in an XML <string> element
                try{
                    // The reply is cut from 14 characters past the start of the "tempuri.org"
                    // marker up to "</string". When "</string" is missing, substring throws and
                    // the empty catch keeps the raw text, which the JSON parse below then tries.
                    result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
                }catch (Exception e){
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // The list is cleared only after the "data" array parses. A reply that fails
                    // earlier leaves the previous subject types in place.
                    ClsGlb.eSjc.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Subjecttypeid", jsonObject2.optString("Subjecttypeid"));
                        map.put("Subjecttypename", jsonObject2.optString("Subjecttypename"));
                        ClsGlb.eSjc.add(map);
                    }
                    // An empty array shows an alert and skips nextMeth4, so the spinner keeps its
                    // previous items.
                    if (jsonArray.length() == 0) {
                        ClsGlb.showAlert(context, "Sorry", "No Departments found.");
                    } else {
                        nextMeth4();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A JSONException is caught above, so the dialog is still dismissed. Other
                // exceptions thrown before this line skip the dismiss.
                pd.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads languages for the current exam, subject type, subject, class and section into
     * ClsGlb.eLngs, then fills the language spinner through nextMeth5.
     */
    private class GetLanguages extends AsyncTask<Void, String, String> {
        ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(context);
            pd.show();

        }
        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(context, "username"));
            params.put("examinationid", examId);
            params.put("subjecttype", subjecttypename);
            params.put("subjectid", subId);
            params.put("Classid", classId);
            // Uses the class row's curriculum id, whereas GetSubjects sends the section row's.
            params.put("Curriculumid", classCurriculumId);
            params.put("Sectionid", sectionId);
            params.put("scholastictype", subType);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSMarksEntry.asmx/LanguageSubjectsForEnterMarks", params);
        }

        @Override
        public void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                try {
                    result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
                } catch (Exception e) {
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // This service returns its rows under "Langs", not "data".
                    JSONArray jsonArray = jsonObject.getJSONArray("Langs");
                    ClsGlb.eLngs.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Languagename", jsonObject2.optString("Languagename"));
                        map.put("LanguagesubjectID", jsonObject2.optString("LanguagesubjectID"));
                        ClsGlb.eLngs.add(map);
                    }
                    // No languages means an alert and no nextMeth5 call. The language spinner
                    // keeps what it showed before.
                    if (jsonArray.length() == 0) {
                        ClsGlb.showAlert(context, "Sorry", "No Departments found.");
                    } else {
                        nextMeth5();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Fetches the subjects for the chosen exam, type, class and section. It sends
     * sectionCurriculumId, taken from the section list, and stores the rows in subjectRows, apart
     * from the subject types.
     */
    private class GetSubjects extends AsyncTask<Void, String, String> {
        ProgressDialog pd;
        @Override
        public void onPreExecute() {
            // The dialog is dismissed in onPostExecute only after parsing, or after a caught parse
            // failure.
            pd = ClsGlb.showProgressDialog(context);
            pd.show();

        }
        @Override
        protected String doInBackground(Void... v) {
            HashMap<String, String> params = new HashMap<String, String>();
            // GetSubjects and GetExams send the user under "username", while the other tasks use
            // "UserName". Each endpoint receives the spelling given here.
            params.put("username", ClsGlb.loadPref(context, "username"));
            params.put("examinationid", examId);
            params.put("subjecttype", subjecttypeid);
            params.put("Classid", classId);
            params.put("Curriculumid", sectionCurriculumId);
            params.put("Sectionid", sectionId);
            params.put("scholastictype", subType);
            // This URL and the exams and date URLs end with "?" before the form is posted.
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM +"WSMarksEntry.asmx/SubjectsForEnterMarks?", params);
        }
        @Override
        public void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                try {
                    result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
                } catch (Exception e) {
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // subjectRows is cleared only once the "data" array is found. A reply that
                    // fails before this point keeps the previous subjects.
                    subjectRows.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("subjectName", jsonObject2.optString("subjectName").toString());
                        map.put("subjectID", jsonObject2.optString("subjectID").toString());
                        map.put("subjectSec", jsonObject2.optString("subjectSec").toString());
                        map.put("maxmarks", jsonObject2.optString("maxmarks").toString());
                        subjectRows.add(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    nullTv = (TextView) findViewById(R.id.nullTv);
                    nullTv.setVisibility(View.VISIBLE);
                    nullTv.setText("No Subjects Available for this selection");
                }
                pd.dismiss();
                // nextMeth6 runs even after a parse failure. The spinner then lists whatever
                // subjectRows holds: nothing after a clear, or the older rows.
                nextMeth6();
                subjectSpinner.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Loads the exams for the selected class and section into ClsGlb.eEam, then sets up the exam
     * spinner through nextMeth3.
     */
    public class GetExams extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(context);
            pd.show();

        }

        @Override
        protected String doInBackground(Void... v) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("username", ClsGlb.loadPref(context, "username"));
            params.put("ClassId", classId);
            // The section row's curriculum id is sent, not the class row's.
            params.put("CurriculumId", sectionCurriculumId);
            params.put("SectionId", sectionId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSMarksEntry.asmx/ExamsForEnterMarks?", params);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // Unlike the other tasks, the dialog closes before the reply is parsed, so a parse
            // failure still dismisses it.
            pd.dismiss();
            Log.i("respons-------------", result);
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }
            try {
                JSONObject jsonObject3 = new JSONObject(result);
                JSONArray jsonArray3 = jsonObject3.getJSONArray("exml");
                // Cleared only after the "exml" array is read. A reply without it keeps the
                // previous exams.
                ClsGlb.eEam.clear();
                for (int i = 0; i < jsonArray3.length(); i++) {
                    JSONObject jsonObject4 = jsonArray3.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("ExamName", jsonObject4.optString("ExamName").toString());
                    map.put("ExamID", jsonObject4.optString("ExamID").toString());
                    map.put("ExamCode", jsonObject4.optString("ExamCode").toString());

                    ClsGlb.eEam.add(map);
                }
                // There is no empty check here. With no exams, the spinner shows its placeholder,
                // and touching it leaves an empty list.
                nextMeth3();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Loads the sections of the selected class into ClsGlb.eSections, then fills the section
     * spinner through nextMeth2.
     */
    private class GetSections extends AsyncTask<Void, String, String> {
        ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(context);
            pd.show();
        }
        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(context, "username"));
            params.put("Classid", classId);
            // Sends the class row's curriculum id; the section rows returned carry their own
            // CurriculumId.
            params.put("CurriculumId", classCurriculumId);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSMarksEntry.asmx/SectionForEnterMarks", params);
        }
        @Override
        public void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                try{
                    result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
                }catch (Exception e){
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    ClsGlb.eSections.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("SectionId", jsonObject2.optString("SectionId"));
                        map.put("Section", jsonObject2.optString("Section"));
                        map.put("CurriculumId", jsonObject2.optString("CurriculumId"));
                        ClsGlb.eSections.add(map);
                    }
                    // No sections means an alert and no nextMeth2 call, so the section spinner and
                    // exam list stay as before.
                    if (jsonArray.length() == 0) {
                        ClsGlb.showAlert(context, "Sorry", "No Departments found.");
                    } else {
                        nextMeth2();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                pd.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Loads the classes available to the saved user into ClsGlb.eClasses, then fills the class
     * spinner through nextMeth1. It is started only from GetServerDate's completion.
     */
    public class GetClasses extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(context);
            pd.show();

        }

        @Override
        protected String doInBackground(Void... v) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("UserName", ClsGlb.loadPref(context, "username"));

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSMarksEntry.asmx/ClassesForEnterMarks", params);
        }

        @Override
        public void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                try {
                    result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
                } catch (Exception e) {
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    ClsGlb.eClasses.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("ClassId", jsonObject2.optString("ClassId"));
                        map.put("Class", jsonObject2.optString("Class"));
                        map.put("CurriculumId", jsonObject2.optString("CurriculumId"));
                        ClsGlb.eClasses.add(map);
                    }
                    // With an empty reply the alert shows and the class spinner is never set up,
                    // so none of the later lists load.
                    if (jsonArray.length() == 0) {
                        ClsGlb.showAlert(context, "Sorry", "No Departments found.");
                    } else {
                        nextMeth1();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fetches the server date for the header, then starts GetClasses. It runs once, from onCreate.
     */
    public class GetServerDate extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(context);
            pd.show();

        }

        @Override
        protected String doInBackground(String... v) {
            HashMap<String, String> params = new HashMap<String, String>();
            // The date request posts an empty form.
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSServerDate.asmx/GetServerDate?",params);
        }

        @Override
        public void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                // The dialog closes before parsing, so a malformed date still clears it.
                pd.dismiss();

                try {
                    result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
                } catch (Exception e) {
                }
                // substring(1) drops the first character of the stripped reply. The
                // substring(0,10) below then needs ten more, so a reply shorter than 11 characters
                // throws. The outer catch then skips the rest, including GetClasses.
                String ldDate = result.substring(1);

                dateTextView = (TextView)findViewById(R.id.tvSchoolName);
                // Only the first ten characters after the dropped one are shown after "Date: ".
                dateTextView.setText("Date: "+ldDate.substring(0,10));

                // Class loading starts only after the date text has been set without error.
                new GetClasses().execute();

                sectionSpinner.setVisibility(View.VISIBLE);
                examSpinner.setVisibility(View.VISIBLE);
                subjectTypeSpinner.setVisibility(View.VISIBLE);
                // subTypeGroup stays hidden until the subject-type spinner is touched while
                // subject types are loaded.
                subTypeGroup.setVisibility(View.GONE);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
