/*
 * Drives marks entry for one class section through a chain of background requests. The server date
 * loads first, then classes, sections and exams fill spin4, spin5 and spin1, and the core/language
 * radio group plus an exam choice fetch subjects into spin2. A language subject adds a language
 * fetch into spin3; any other subject, or a chosen language, fetches students, and nextMeth3
 * builds one row per student with a mark box and AB/ML radio buttons. Selected ids live in fields
 * and fetched rows in ClsGlb lists, which later requests and handlers read by spinner position.
 * Submitting checks every row, builds a JSON payload and posts it.
 */
package com.ixbetec.studeasetest;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbetec.studeasetest.model.Data;
import com.ixbetec.studeasetest.model.Response;
import com.ixbetec.studeasetest.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarksEntryActivity extends BasicActivity {
    /**
     * spin4 holds classes, spin5 sections, spin1 exams, spin2 subjects and spin3 languages;
     * initialize looks up spin1, spin4 and spin5, while spin2 and spin3 are assigned only by init2
     * and init21.
     */
    Spinner spin1, spin2, spin3, spin4, spin5;
    /**
     * Set to 1 by the touch handlers once the real subject or language names replace the
     * placeholder; the matching selection listeners start a fetch only while the flag is 1, and a
     * subject-type change resets both to 0.
     */
    int spin2Started = 0, spin3Started = 0;
    /**
     * Each list backs the adapter of the spinner with the same number; arrayList4 runs parallel to
     * classIdsList and classCurriculumIdList, and arrayList5 to sectionIdsList and
     * sectionCurriculumIdList, so one position indexes all of them.
     */
    ArrayList<String> arrayList1, arrayList2, arrayList3, arrayList4, arrayList5;
    Button submitButton;
    LinearLayout my_layout1;
    TextView nullTv;
    Context ctx;
    RadioGroup subTypeGroup;
    /**
     * Current selections sent with the requests; they start empty, so a request made before a
     * choice sends empty strings. subType is "core" or "language", and while it is empty an exam
     * choice does not fetch subjects.
     */
    String examId = "", examValue = "", subName = "", subId = "", maxMarks = "", subType = "", subLangValue = "";
    EditText editText;
    RadioGroup radioGroup;
    TextView dateTextView, textView;
    /**
     * Per-student views built by nextMeth3 and indexed by row: allEds and allRGs hold row o at
     * position o, and allRBs holds row o's AB button at 2 * o and its ML button at 2 * o + 1.
     */
    List<EditText> allEds = null;
    List<RadioGroup> allRGs = null;
    List<RadioButton> allRBs = null;
    /**
     * Payload built by the submit handler and read by SubmitMarks in the background, so it must be
     * filled before that task runs.
     */
    JSONObject jsonObject;
    private String classId;
    /**
     * Class ids and their curriculum ids, parallel to arrayList4; GetSections sends
     * classCurriculumId.
     */
    private List<String> classIdsList;
    private List<String> classCurriculumIdList;
    private String classCurriculumId;
    /**
     * Section ids and their curriculum ids, parallel to arrayList5; sectionCurriculumId, not
     * classCurriculumId, is what the exam, subject, language, student and submit requests send.
     */
    private List<String> sectionCurriculumIdList;
    private String sectionCurriculumId;
    private String sectionId;
    private List<String> sectionIdsList;

    @Override
    protected int getLayoutResource() {
        return R.layout.mks_nty;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself; the tasks and adapters use it for dialogs, stored preferences and
        // item layouts.
        ctx = this;
        setStitle("Marks Entry");
        initialize();
        // Changing the subject type clears the student rows, hides submit and refetches subjects
        // with the new type; resetting both started flags means selection events on the fresh
        // placeholder lists start no fetch until the user touches those spinners.
        subTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                spin2Started = 0;
                spin3Started = 0;
                my_layout1.removeAllViews();
                submitButton.setVisibility(View.GONE);
                // Only the two known buttons set subType; any other id leaves it unchanged and
                // fetches nothing.
                if (checkedId == R.id.radioButton1) {
                    subType = "core";
                    new GetSubjects().execute();
                } else if (checkedId == R.id.radioButton2) {
                    subType = "language";
                    new GetSubjects().execute();

                }

            }
        });

        // Starts the request chain; GetServerDate's result handler launches GetClasses, which
        // launches GetSections, which launches GetExams.
        new GetServerDate().execute();
    }

    /**
     * Looks up the views that exist before any data arrives; spin2 and spin3 are looked up later
     * by init2 and init21.
     */
    private void initialize() {
        my_layout1 = (LinearLayout) findViewById(R.id.my_layout1);
        submitButton = (Button) findViewById(R.id.b1);
        subTypeGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        spin1 = (Spinner) findViewById(R.id.spin1);
        spin4 = (Spinner) findViewById(R.id.spin4);
        spin5 = (Spinner) findViewById(R.id.spin5);
    }

    /**
     * Set up by GetExams after it fills ClsGlb.eEam. The spinner starts with a single "Exam"
     * placeholder, so a selection event at position 0 on it already reads eEam's first exam; a
     * touch swaps in all exam names so positions match eEam one for one.
     */
    public void nextMeth1() {

        spin1 = (Spinner) findViewById(R.id.spin1);
        arrayList1 = new ArrayList<String>();
        arrayList1.add("Exam");
        adapterMeth1();
        spin1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Repopulating on the finger lift keeps the list in step with eEam; returning
                // false leaves the touch unconsumed so the spinner still handles it and opens.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A new exam choice makes the subject list stale, so the subject spinner goes
                    // back to its placeholder and the student rows are removed.
                    init2();
                    nullTv = (TextView) findViewById(R.id.nullTv);
                    nullTv.setVisibility(View.GONE);
                    my_layout1.removeAllViews();
                    subTypeGroup.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                    arrayList1.clear();
                    for (int h = 0; h < ClsGlb.eEam.size(); h++) {
                        arrayList1.add("" + ClsGlb.eEam.get(h).get("ExamName"));
                    }
                    adapterMeth1();

                }
                return false;
            }
        });

        // Reads the exam at the selected position, which assumes the spinner list is aligned with
        // eEam; an out-of-range position or empty eEam throws and is only logged.
        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v,
                                       int position, long id) {

                try {
                    nullTv = (TextView) findViewById(R.id.nullTv);
                    nullTv.setVisibility(View.GONE);
                    examId = ClsGlb.eEam.get(spin1.getSelectedItemPosition()).get("ExamID");
                    examValue = ClsGlb.eEam.get(spin1.getSelectedItemPosition()).get("ExamCode");

                    // Resets and hides the subject spinner; subjects are refetched here only if a
                    // subject type was already chosen, otherwise the radio group listener fetches
                    // them once a type is picked.
                    init2();
                    spin2.setVisibility(View.GONE);
                    if (subType.length() > 0)
                        new GetSubjects().execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

    }


    // ------------------SUBJECT SELECTION---------------

    public void init2() {
        // Replaces spin2's list with the single "Subject" placeholder; called before every subject
        // refetch so a stale subject cannot stay selected.
        spin2 = (Spinner) findViewById(R.id.spin2);
        arrayList2 = new ArrayList<String>();
        arrayList2.add("Subject");
        adapterMeth2();
    }

    /**
     * Called by GetSubjects once ClsGlb.eSjc is filled; the touch handler loads subject names and
     * the selection listener fetches languages or students.
     */
    public void nextMeth2() {
        init2();
        spin2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    nullTv = (TextView) findViewById(R.id.nullTv);
                    nullTv.setVisibility(View.GONE);
                    // --------hide language spinner-------
                    spin3.setVisibility(View.GONE);
                    // --------reset --------
                    my_layout1.removeAllViews();
                    // subId and maxMarks are read at the current position before the list is
                    // replaced; on the placeholder list that is position 0, the first subject. An
                    // empty eSjc throws here and the no-subjects message is shown.
                    try {
                        subId = ClsGlb.eSjc.get(spin2.getSelectedItemPosition()).get("subjectID");
                        maxMarks = ClsGlb.eSjc.get(spin2.getSelectedItemPosition()).get("maxmarks");
                        arrayList2.clear();
                        for (int h = 0; h < ClsGlb.eSjc.size(); h++) {
                            arrayList2.add("" + ClsGlb.eSjc.get(h).get("subjectName"));
                        }
                        adapterMeth2();
                        // Only from now on may selection events start fetches, because positions
                        // in the list now match eSjc.
                        spin2Started = 1;
                        // ----------show marks layout---------
                        my_layout1.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        nullTv = (TextView) findViewById(R.id.nullTv);
                        nullTv.setVisibility(View.VISIBLE);
                        nullTv.setText("No Subjects Available for this selection");
                    }
                }
                return false;
            }
        });

        spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v,
                                       int position, long id) {
                nullTv = (TextView) findViewById(R.id.nullTv);
                nullTv.setVisibility(View.GONE);
                // Every subject change resets the language spinner to its placeholder and hides
                // it; subLangValue itself keeps its old value.
                init21();
                spin3.setVisibility(View.GONE);
                // Until the touch handler has loaded real names, selection events here start
                // nothing.
                if (spin2Started == 1)
                    try {
                        subId = ClsGlb.eSjc.get(spin2.getSelectedItemPosition()).get("subjectID");
                        subName = spin2.getSelectedItem().toString().trim();
                        maxMarks = ClsGlb.eSjc.get(spin2.getSelectedItemPosition()).get("maxmarks");

                        // Only a subject whose display name contains "lang" in any case, under the
                        // language type, needs a language choice first; under "language", a
                        // subject named "Second Language" fetches languages while "Maths" fetches
                        // students at once.
                        if (subType.equals("language") && spin2.getSelectedItem().toString().toLowerCase().contains("lang"))
                        {
                            // ------GET LANGUAGE SUBJECTS----------
                            my_layout1.removeAllViews();
                            new GetLangs().execute();
                        } else {
                            new GetStudents().execute();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        nullTv = (TextView) findViewById(R.id.nullTv);
                        nullTv.setVisibility(View.VISIBLE);
                        nullTv.setText("No Subjects Available for this selection");
                    }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    // -------------LANGUAGE SELECTION-------------
    public void init21() {
        // Resets spin3 to its single "Select Language" placeholder.
        spin3 = (Spinner) findViewById(R.id.spin3);
        arrayList3 = new ArrayList<String>();
        arrayList3.add("Select Language");
        adapterMeth3();
    }

    /**
     * Called by GetLangs after ClsGlb.eLngs is filled; same touch-then-select pattern as the
     * subject spinner.
     */
    public void nextMeth21() {
        init21();
        spin3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    nullTv = (TextView) findViewById(R.id.nullTv);
                    nullTv.setVisibility(View.GONE);
                    // An empty eLngs has no id to take: the message is shown instead.
                    if (ClsGlb.eLngs.isEmpty()) {
                        nullTv.setVisibility(View.VISIBLE);
                        nullTv.setText("No Languages Available for this selection");
                        return false;
                    }
                    // Takes the id at the current position before the list is swapped for the
                    // language names.
                    subLangValue = ClsGlb.eLngs.get(spin3.getSelectedItemPosition()).get("LanguagesubjectID");
                    arrayList3.clear();
                    for (int m = 0; m < ClsGlb.eLngs.size(); m++) {
                        // Names are padded with seven spaces for display only; the language id is
                        // always taken from eLngs by position, never from the shown text.
                        arrayList3.add("       " + ClsGlb.eLngs.get(m).get("Languagename"));
                    }
                    adapterMeth3();
                    // Opens the gate for the selection listener below.
                    spin3Started = 1;
                }
                return false;
            }

        });

        spin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v,
                                       int position, long id) {

                nullTv = (TextView) findViewById(R.id.nullTv);
                nullTv.setVisibility(View.GONE);
                // A selection fetches students with the language id at the chosen position; before
                // the first touch nothing is fetched.
                if (spin3Started == 1) {
                    subLangValue = ClsGlb.eLngs.get(spin3
                            .getSelectedItemPosition()).get("LanguagesubjectID");
                    new GetStudents().execute();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
    }

    // ---------------MARK ENTRY ROWS----------------

    public void nextMeth3() {

        // Rebuilds every student row from ClsGlb.eSdnt after GetStudents refills it. Fresh lists
        // replace the old ones so their indexes start at 0 and match the row numbers used as view
        // ids.
        allEds = new ArrayList<EditText>();
        allRGs = new ArrayList<RadioGroup>();
        allRBs = new ArrayList<RadioButton>();
        my_layout1.removeAllViews();

        // An empty student list shows the message; if the check below passes, the loop adds no
        // rows but submit still becomes visible.
        if (ClsGlb.eSdnt.size() == 0) {
            nullTv = (TextView) findViewById(R.id.nullTv);
            nullTv.setVisibility(View.VISIBLE);
            nullTv.setText("No Students Available for this selection");
        }

        // Rows are built only when spin2's first item is not the seven-space-padded "Subject"
        // label.
        if (!spin2.getItemAtPosition(0).toString().equals("       Subject")) {
            for (int o = 0; o < ClsGlb.eSdnt.size(); o++) {

                //------------row for each student----------
                TableRow tableRow = new TableRow(this);
                // Row index o is the id of the row, its label, its mark box and its radio group;
                // the radio group listener and the submit handler turn these ids back into allEds
                // and eSdnt indexes.
                tableRow.setId(o);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                tableRow.setLayoutParams(lp);
                //-------------set roll no and student name----------------------------
                textView = new TextView(this);
                textView.setId(o);
                textView.setGravity(Gravity.CENTER_VERTICAL
                        | Gravity.LEFT);
                textView.setTextColor(Color.parseColor("#000000"));
                // The label takes 40% of the stored "width" preference and the mark box 25%; with
                // a width of 720 that is 288 and 180.
                int textviewWidth = (int) (ClsGlb.loadIntPref(ctx, "width") * 0.40f);
                textView.setWidth(textviewWidth);
                textView.setTextSize(12);
                textView.setText(ClsGlb.eSdnt.get(o)
                        .get("rollno")
                        + ". " + ClsGlb.eSdnt.get(o).get(
                        "studentname"));
                tableRow.addView(textView);
//                --------------------------set edit text------------------------
                editText = new EditText(this);
                allEds.add(editText);
                final int textRow = o;
                editText.setId(o);
                editText.setGravity(Gravity.CENTER_VERTICAL
                        | Gravity.RIGHT);
                // Numeric keyboard with decimals and at most 6 characters, so "100.25" fits;
                // letters such as AB or ML reach the box through setText from stored remarks or
                // the radio group listener.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(6);
                editText.setFilters(FilterArray);
                int editTextWidth = (int) (ClsGlb.loadIntPref(ctx, "width") * 0.25f);
                editText.setWidth(editTextWidth);
                editText.setTextColor(Color.parseColor("#000000"));

                // Decides whether the stored value may be edited: a remark other than PR is shown
                // as text and locked, while PR shows the stored marks and locks them only above 0.
                // Example: PR with marks "0" stays editable, PR with "35" is locked. A non-numeric
                // marks value under PR throws, ending nextMeth3 and showing GetStudents'
                // no-students message.
                if (!ClsGlb.eSdnt.get(o).get("remarks").equals("PR")) {
                    editText.setText("" + ClsGlb.eSdnt.get(o).get("remarks"));
                    editText.setEnabled(false);
                } else if (ClsGlb.eSdnt.get(o).get("remarks").equals("PR")) {
                    editText.setText("" + ClsGlb.eSdnt.get(o).get("marks"));
                    if (Double.parseDouble(ClsGlb.eSdnt.get(o).get("marks")) > 0) {
                        editText.setEnabled(false);
                    }
                }
                // An empty remark, which the first branch locked with empty text, is unlocked here
                // so a mark can be typed.
                if (ClsGlb.eSdnt.get(o).get("remarks").equalsIgnoreCase("")) {
                    editText.setEnabled(true);

                }
                // Typing a plain number clears the row's AB or ML choice; text containing A, B, M
                // or L, such as the "AB" the radio listener writes, is left alone so that write
                // does not undo the check just made.
                editText.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String stringMarks = s.toString();
                        if (!stringMarks.contains("A") && !stringMarks.contains("B") && !stringMarks.contains("M") && !stringMarks.contains("L") && !stringMarks.equals("")) {
                            // each row owns two radio buttons: AB at 2 * row, ML right after it
                            int radioindex = allEds.get(textRow).getId() * Integer.parseInt(String.valueOf(2));
                            if (allRBs.get(radioindex).isChecked()) {
                                allRBs.get(radioindex).setChecked(false);
                            } else if (allRBs.get(radioindex + 1).isChecked()) {
                                allRBs.get(radioindex + 1).setChecked(false);
                            }
                        }
                    }
                });
                tableRow.addView(editText);
//               edit text created
//                -------------radio group--------------------------
                radioGroup = new RadioGroup(this);
                //-----------taking id--------
                radioGroup.setId(o);
                final int groupRow = o;
                // The two buttons are appended to allRBs in the order AB then ML, which keeps the
                // two-per-row layout that the text watcher relies on.
                for (int i2 = 0; i2 < 2; i2++) {
//--------------creating two radio buttons ---------
                    RadioButton radioButton = new RadioButton(this);
                    if (i2 == 0) {
                        radioButton.setText("AB");
                        // A stored AB or ML remark checks the matching button and locks it.
                        if (ClsGlb.eSdnt.get(o).get("remarks").equals("AB")) {
                            radioButton.setChecked(true);
                            radioButton.setEnabled(false);
                            radioGroup.setEnabled(false);
                        }
                    } else if (i2 == 1) {
                        radioButton.setText("ML");
                        if (ClsGlb.eSdnt.get(o).get("remarks").equals("ML")) {
                            radioButton.setChecked(true);
                            radioButton.setEnabled(false);
                            radioGroup.setEnabled(false);
                        }

                    }

                    // The id joins the row number plus one and the button index as text: row 0
                    // gives 10 and 11, row 11 gives 120 and 121, so the last digit is always the
                    // button index. Without the plus one, row 0 would give 0 and 1.
                    radioButton.setId(Integer.parseInt("" + (o + 1) + i2));

                    radioButton.setTextColor(Color.BLACK);
                    RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    radioGroup.addView(radioButton, rprms);
                    allRBs.add(radioButton);

                }

                // Checking AB or ML writes that remark into the row's box, but only when the box
                // is empty, holds the other remark, or holds at least one digit; "42" becomes
                // "AB", while "." stays unchanged.
                radioGroup
                        .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                String currenttext = allEds.get(groupRow).getText().toString();
                                // The last digit of the button id is its index: 120 % 10 is 0 for
                                // AB and 121 % 10 is 1 for ML.
                                int t = checkedId % 10;
                                if (t == 0) {
                                    // first radio button (AB) selected
                                    if (currenttext.contains("ML") || currenttext.length() == 0) {
                                        allEds.get(group.getId()).setText("AB");
                                    } else if (currenttext.length() > 0) {
                                        String justNumbers = currenttext.replaceAll("\\D+", "");
                                        if (justNumbers.length() != 0) {
                                            allEds.get(group.getId()).setText("AB");
                                        }
                                    }
                                } else {
                                    // second radio button (ML) selected
                                    if (currenttext.contains("AB") || currenttext.length() == 0) {
                                        allEds.get(group.getId()).setText("ML");
                                    } else if (currenttext.length() > 0) {
                                        String justNumbers = currenttext.replaceAll("\\D+", "");
                                        if (justNumbers.length() != 0) {
                                            allEds.get(group.getId()).setText("ML");
                                        }
                                    }
                                }

                            }

                        });
                // A stored remark of AB, ML or PR locks both radio buttons; rows with an empty or
                // any other remark keep them enabled.
                if (ClsGlb.eSdnt.get(o).get("remarks").equals("AB") || ClsGlb.eSdnt.get(o).get("remarks").equals("ML") ||
                        ClsGlb.eSdnt.get(o).get("remarks").equals("PR")) {
                    for (int loop = 0; loop < radioGroup.getChildCount(); loop++) {
                        ((RadioButton) radioGroup.getChildAt(loop)).setEnabled(false);

                    }
                }
                // A PR row with zero marks is left editable so the mark can be entered.
                if (ClsGlb.eSdnt.get(o).get("remarks").equals("PR") && Double.parseDouble(ClsGlb.eSdnt.get(o).get("marks")) == 0) {
                    editText.setEnabled(true);

                }
                allRGs.add(radioGroup);
                tableRow.addView(radioGroup);
                my_layout1.addView(tableRow);
            }
            // Submit appears once the loop has run, even when it added no rows.
            submitButton.setVisibility(View.VISIBLE);
            submitButton
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // 0: all rows valid, -1: empty marks, n > 0: row n - 1 is above the maximum
                            int breakWhere = 0;
                            // Rows are checked in order and the loop stops at the first bad row,
                            // so only that row is reported and nothing is posted for this click.
                            try {
                                jsonObject = new JSONObject();
                                JSONArray potentialArray = new JSONArray();
                                for (int index = 0; index < allEds.size(); index++) {
                                    JSONObject firstObject = new JSONObject();
                                    try {
                                        // AB or ML text is sent as the remark; any other text
                                        // counts as a present mark that must parse and be at most
                                        // maxMarks. Example: maxMarks "50" and row index 2 holding
                                        // "55" sets breakWhere to 3.
                                        if (allEds.get(index).getText().toString().equals("AB") || allEds.get(index).getText().toString().equals("ML")) {
                                            firstObject.put("remarks", "" + allEds.get(index).getText().toString());
                                        } else {
                                            firstObject.put("remarks", "PR");
                                            float marks = Float.parseFloat(allEds.get(index).getText().toString());
                                            float max = Float.parseFloat(maxMarks);

                                            if(marks>max){
                                                breakWhere = index + 1;
                                                break;
                                            }

                                        }
                                    } catch (NumberFormatException e) {
                                        ClsGlb.showAlert(ctx, "Sorry Teacher!", "Student with roll no: " +
                                                ClsGlb.eSdnt.get(index).get("rollno")
                                                + " marks are empty.");
                                        breakWhere = -1;
                                        showKeyboard(allEds.get(index));
                                        break;
                                    }




                                    // For AB or ML rows the marks field carries the same text as
                                    // the remark.
                                    firstObject.put("marks", allEds.get(index).getText()
                                            .toString());
                                    firstObject.put("maxmarks", maxMarks);
                                    // The box id is its row number, which maps back to the student
                                    // in eSdnt; the request key "replacmentid" is filled from the
                                    // stored "replacementid".
                                    firstObject.put("studentID", ClsGlb.eSdnt.get(allEds.get(index)
                                            .getId()).get("studentID"));
                                    firstObject.put("replacmentid", ClsGlb.eSdnt.get(allEds.get(index)
                                            .getId()).get("replacementid"));
                                    potentialArray.put(firstObject);
                                }
                                jsonObject.put("data", potentialArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only a fully valid pass posts; for -1 the alert was already shown
                            // inside the loop.
                            if(breakWhere==0){
                                new SubmitMarks().execute();
                            }else if(breakWhere>0){
                                // Turns the 1-based code back into a row: breakWhere 3 gives row
                                // 2, whose roll number is shown with the maximum.
                                int overRow = breakWhere - 1;
                                ClsGlb.showAlert(ctx, "Sorry Teacher!", "Student with roll no: " +
                                        ClsGlb.eSdnt.get(overRow).get("rollno")
                                        + " marks are entered greater than the limit. Maximum Marks are "+maxMarks);
                                showKeyboard(allEds.get(overRow));
                            }


                        }
                    });
        }


    }


    /**
     * Spinner adapters all use the same item layout and style closed items with mode 1 and
     * dropdown items with mode 2 through setSpinnerTextSize.
     */
    public void adapterMeth1() {
        // The exam touch handler clears and refills arrayList1, then calls this to attach a fresh
        // adapter over it.
        ArrayAdapter<String> aa1 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList1) {
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, tv, 2);
                return v;
            }
        };
        spin1.setAdapter(aa1);
    }

    /**
     * Attaches a fresh adapter over arrayList2 to spin2; init2 must have looked up spin2 first.
     */
    public void adapterMeth2() {
        ArrayAdapter<String> aa2 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList2) {
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, tv, 2);
                return v;
            }
        };
        spin2.setAdapter(aa2);
    }

    /**
     * Attaches a fresh adapter over arrayList3 to spin3; init21 must have looked up spin3 first.
     */
    public void adapterMeth3() {
        ArrayAdapter<String> aa3 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList3) {
            public View getView(int position, View convertView,
                                ViewGroup parent) {

                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, tv, 2);
                return v;
            }
        };
        spin3.setAdapter(aa3);
    }

    /**
     * Besides the adapter, installs spin4's selection listener; called by GetClasses after
     * arrayList4 and its parallel id lists are filled.
     */
    public void adapterMeth4() {
        ArrayAdapter<String> aa4 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList4) {
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, tv, 2);
                return v;
            }
        };
        spin4.setAdapter(aa4);
        spin4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v,
                                       int position, long id) {
                // A class choice takes the id and curriculum id at the same position and fetches
                // that class's sections; an empty class list hides the section, exam and
                // subject-type controls instead.
                int selectedposition = spin4.getSelectedItemPosition();
                if (arrayList4.size() != 0) {
                    classId = classIdsList.get(selectedposition);
                    classCurriculumId = classCurriculumIdList.get(selectedposition);
                    new GetSections().execute();
                    spin5.setVisibility(View.VISIBLE);
                } else {
                    spin5.setVisibility(View.GONE);
                    spin1.setVisibility(View.GONE);
                    subTypeGroup.setVisibility(View.GONE);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Attaches spin5's adapter and selection listener; called by GetSections after arrayList5 and
     * its parallel lists are filled.
     */
    public void adapterMeth5() {
        ArrayAdapter<String> aa5 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList5) {
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) v, 1);
                return v;
            }

            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, tv, 2);
                return v;
            }
        };
        spin5.setAdapter(aa5);
        spin5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                // A section choice takes its id and curriculum id by position, refetches exams and
                // shows the exam spinner and subject-type group.
                int selectedposition = spin5.getSelectedItemPosition();
                if (arrayList5.size() != 0) {
                    sectionId = sectionIdsList.get(selectedposition);
                    sectionCurriculumId = sectionCurriculumIdList.get(selectedposition);
                    new GetExams().execute();
                    spin1.setVisibility(View.VISIBLE);
                    subTypeGroup.setVisibility(View.VISIBLE);
                } else {
                    spin1.setVisibility(View.GONE);
                    subTypeGroup.setVisibility(View.GONE);
                }
                Log.i("Tag", position + " " + id);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Looked up in initialize; the subject-type listener compares checked ids rather than reading
     * these fields.
     */
    RadioButton radioButton1;

    RadioButton radioButton2;

    /**
     * Focuses the given box and asks the input method to show the keyboard, so the teacher lands
     * on the row named in an alert.
     */
    private final void showKeyboard(EditText ed) {
        ed.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(ed, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Posts the checked marks together with the current selections; started only by the submit
     * handler once jsonObject is built.
     */
    public class SubmitMarks extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            // All mark rows travel as one JSON string under "JSONString"; subLangValue is sent
            // whatever the subject type, holding the last language chosen or an empty string.
            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("JSONString", jsonObject.toString());
            params1.put("subjectID", subId);
            params1.put("examid", examId);
            // The teacher id sent is the stored "username" preference.
            params1.put("teacherid",
                    ClsGlb.loadPref(ctx, "username"));
            params1.put("subjecttype", subType);
            params1.put("Languagesubjectidid", subLangValue);
            params1.put("classid", classId);
            params1.put("Curriculumid", sectionCurriculumId);
            params1.put("sectionid", sectionId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
                            + "WSMarksEntry.asmx/MarksEntry?",
                    params1);
        }

        @Override
        public void onPostExecute(String result) {

            super.onPostExecute(result);
            pd.dismiss();
            try {
                // Cuts the reply down to the text between the "tempuri.org" marker and "</string":
                // first + 14 skips the 11-character marker and the three characters after it. If
                // "</string" is missing or falls before that start, substring throws and the raw
                // reply is kept.
                int first = result.indexOf("tempuri.org");
                int last = result.indexOf("</string");
                result = result.substring(first + 14, last);

            } catch (Exception e) {
            }

            // Either outcome shows an alert that finishes the activity; any reply containing
            // "success" in any case counts as success.
            if (result.toLowerCase().contains("success")) {
                ClsGlb.showAlertAndFinish(ctx, "Success !", "Marks Uploaded for the Subject - " + subName);
            } else
                ClsGlb.showAlertAndFinish(ctx, "Oops !", "Something went wrong. We are being notified and we will resolve it soon.");
        }
    }

    /**
     * Fetches the students for the current exam, subject, type, language, class and section into
     * ClsGlb.eSdnt, then builds the rows.
     */
    public class GetStudents extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("username",
                    ClsGlb.loadPref(ctx, "username"));
            params1.put("subjectid", subId);
            params1.put("examinationid", examId);
            params1.put("subjecttype", subType);
            params1.put("languageid", subLangValue);
            params1.put("Classid", classId);
            params1.put("Curriculumid", sectionCurriculumId);
            params1.put("Sectionid", sectionId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
                            + "WSMarksEntry.asmx/StudentsForEnterMarks?",
                    params1);
        }

        @Override
        public void onPostExecute(String result) {

            super.onPostExecute(result);
            pd.dismiss();
            // Same trimming of the reply as in SubmitMarks.
            try {
                int first = result.indexOf("tempuri.org");
                int last = result.indexOf("</string");
                result = result.substring(first + 14, last);

            } catch (Exception e) {
            }

            try {
                // --------CREATE THE JSON OBJ-------------
                JSONObject jsonObjects = new JSONObject(result);
                //----------CREATE ITS JSON ARRAY--------
                JSONArray jsonArray = jsonObjects.getJSONArray("stl");
                // eSdnt is cleared only after the JSON and its "stl" array parse, so a reply that
                // fails to parse keeps the previous students while the message is shown.
                ClsGlb.eSdnt.clear();
                for (int a = 0; a < jsonArray.length(); a++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(a);
                    HashMap<String, String> st_details = new HashMap<String, String>();
                    // optString gives an empty string for a missing key, so every map has all
                    // seven keys; an empty remark produced this way is what nextMeth3 leaves
                    // editable.
                    st_details.put("rollno", jsonObject.optString("rollno").toString());
                    st_details.put("studentname", jsonObject.optString("studentname").toString());
                    st_details.put("studentID", jsonObject.optString("studentID").toString());
                    st_details.put("sid", jsonObject.optString("sid").toString());
                    st_details.put("marks", jsonObject.optString("marks").toString());
                    st_details.put("remarks", jsonObject.optString("remarks").toString());
                    st_details.put("replacementid", jsonObject.optString("replacementid").toString());

                    ClsGlb.eSdnt.add(st_details);

                }

                nextMeth3();

            } catch (Exception e) {
                e.printStackTrace();
                nullTv = (TextView) findViewById(R.id.nullTv);
                nullTv.setVisibility(View.VISIBLE);
                nullTv.setText("No Students Available for this selection");
            }


        }
    }

    /**
     * Fetches the language subjects for the chosen language-type subject into ClsGlb.eLngs and
     * prepares spin3.
     */
    public class GetLangs extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("username",
                    ClsGlb.loadPref(ctx, "username"));
            params1.put("subjectid", subId);
            params1.put("examinationid", examId);
            params1.put("subjecttype", subType);

            params1.put("Classid", classId);
            params1.put("Curriculumid", sectionCurriculumId);
            params1.put("Sectionid", sectionId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
                            + "WSMarksEntry.asmx/LanguageSubjectsForEnterMarks?",
                    params1);
        }

        @Override
        public void onPostExecute(String result) {

            super.onPostExecute(result);
            pd.dismiss();
            try {
                int first = result.indexOf("tempuri.org");
                int last = result.indexOf("</string");
                result = result.substring(first + 14, last);

            } catch (Exception e) {
            }

            try {
                // --------CREATE THE JSON OBJ-------------
                JSONObject jsonObjects = new JSONObject(result);
                //----------CREATE ITS JSON ARRAY--------
                JSONArray jsonArray = jsonObjects.getJSONArray("Langs");
                // Cleared only after the "Langs" array parses, so a failed reply keeps the
                // previous languages.
                ClsGlb.eLngs.clear();
                for (int z = 0; z < jsonArray.length(); z++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(z);
                    HashMap<String, String> st_details = new HashMap<String, String>();
                    st_details.put("Languagename", jsonObject.optString("Languagename").toString());
                    st_details.put("LanguagesubjectID", jsonObject.optString("LanguagesubjectID").toString());
                    ClsGlb.eLngs.add(st_details);

                }

                nextMeth21();

            } catch (Exception e) {
                e.printStackTrace();
                nullTv = (TextView) findViewById(R.id.nullTv);
                nullTv.setVisibility(View.VISIBLE);
                nullTv.setText("No Languages Available for this selection");
            }
            // spin3 is shown after success and failure alike.
            spin3.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Fetches subjects for the chosen exam, subject type, class and section into ClsGlb.eSjc;
     * started by the subject-type listener, or by an exam choice once a type is set.
     */
    public class GetSubjects extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("username",
                    ClsGlb.loadPref(ctx, "username"));
            params1.put("examinationid", examId);
            params1.put("subjecttype", subType);

            params1.put("Classid", classId);
            params1.put("Curriculumid", sectionCurriculumId);
            params1.put("Sectionid", sectionId);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
                            + "WSMarksEntry.asmx/SubjectsForEnterMarks?",
                    params1);
        }

        @Override
        public void onPostExecute(String result) {

            super.onPostExecute(result);
            pd.dismiss();
            try {
                int first = result.indexOf("tempuri.org");
                int last = result.indexOf("</string");
                result = result.substring(first + 14, last);

            } catch (Exception e) {
            }

            try {
                // --------CREATE THE JSON OBJ-------------
                JSONObject jsonObjects = new JSONObject(result);
                //----------CREATE ITS JSON ARRAY--------
                JSONArray jsonArray = jsonObjects.getJSONArray("sbl");
                // Cleared only after the "sbl" array parses.
                ClsGlb.eSjc.clear();
                for (int z = 0; z < jsonArray.length(); z++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(z);
                    HashMap<String, String> st_details = new HashMap<String, String>();
                    st_details.put("subjectName", jsonObject.optString("subjectName").toString());
                    st_details.put("subjectID", jsonObject.optString("subjectID").toString());
                    st_details.put("subjectSec", jsonObject.optString("subjectSec").toString());
                    // Each subject keeps its maxmarks, which becomes maxMarks when the subject is
                    // picked and bounds every entered mark on submit.
                    st_details.put("maxmarks", jsonObject.optString("maxmarks").toString());

                    ClsGlb.eSjc.add(st_details);

                }

                nextMeth2();

            } catch (Exception e) {
                e.printStackTrace();
                nullTv = (TextView) findViewById(R.id.nullTv);
                nullTv.setVisibility(View.VISIBLE);
                nullTv.setText("No Subjects Available for this selection");
            }
            // spin2 is shown after success and failure alike.
            spin2.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Fetches exams for the current class and section into ClsGlb.eEam and sets up spin1; started
     * by GetSections and by every section choice.
     */
    public class GetExams extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("username",
                    ClsGlb.loadPref(ctx, "username"));
            params1.put("ClassId", classId);
            params1.put("CurriculumId", sectionCurriculumId);
            params1.put("SectionId", sectionId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
                            + "WSMarksEntry.asmx/ExamsForEnterMarks?",
                    params1);
        }

        @Override
        public void onPostExecute(String result) {

            super.onPostExecute(result);
            pd.dismiss();
            // Logs the raw reply before it is trimmed.
            Log.i("respons-------------", result);
            try {
                int first = result.indexOf("tempuri.org");
                int last = result.indexOf("</string");
                result = result.substring(first + 14, last);

            } catch (Exception e) {
            }


            try {
                // --------CREATE THE JSON OBJ-------------
                JSONObject jsonObjects = new JSONObject(result);
                //----------CREATE ITS JSON ARRAY--------
                JSONArray jsonArray = jsonObjects.getJSONArray("exml");
                // Cleared only after the "exml" array parses, so a failed reply leaves the
                // previous exams in place.
                ClsGlb.eEam.clear();
                for (int z = 0; z < jsonArray.length(); z++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(z);
                    HashMap<String, String> st_details = new HashMap<String, String>();
                    st_details.put("ExamName", jsonObject.optString("ExamName").toString());
                    st_details.put("ExamID", jsonObject.optString("ExamID").toString());
                    st_details.put("ExamCode", jsonObject.optString("ExamCode").toString());
                    ClsGlb.eEam.add(st_details);

                }

                nextMeth1();

            } catch (Exception e) {
                e.printStackTrace();
                nullTv = (TextView) findViewById(R.id.nullTv);
                nullTv.setVisibility(View.VISIBLE);
                nullTv.setText("No Exams Available for this selection");
            }


        }
    }

    /**
     * Fetches the sections of the chosen class, sending the class's curriculum id, and fills
     * arrayList5 with its parallel id lists.
     */
    public class GetSections extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("username",
                    ClsGlb.loadPref(ctx, "username"));
            params1.put("Classid", classId);
            params1.put("CurriculumId", classCurriculumId);

            // Uses a dedicated endpoint constant rather than a path on AppConstants.BASE_URL_COM.
            return ClsSrvMth.postForm(Constants.URL_MARKS_ENTRY_SectionForEnterMarks,
                    params1);
        }

        @Override
        public void onPostExecute(String result) {

            super.onPostExecute(result);
            pd.dismiss();
            Log.i("respons-------------", result);
            try {
                int first = result.indexOf("tempuri.org");
                int last = result.indexOf("</string");
                result = result.substring(first + 14, last);
            } catch (Exception e) {
            }


            try {
                Gson gson = new Gson();
                // Gson maps the trimmed reply onto Response, whose data rows give the section
                // names and ids; a reply that does not map lands in the catch and shows the
                // message.
                Response response = gson.fromJson(result, Response.class);
                // The lists are rebuilt as new objects, so positions always match the rows of this
                // reply.
                arrayList5 = new ArrayList<>();
                sectionIdsList = new ArrayList<>();
                sectionCurriculumIdList = new ArrayList<>();
                Map<String, String> classesMap = new HashMap<>();
                for (Data data : response.getData()) {
                    classesMap.put(data.getClassId(), data.getClasss());
                    arrayList5.add(data.getSection());
                    sectionIdsList.add(data.getSectionId());
                    sectionCurriculumIdList.add(data.getCurriculumId());
                }
                // The first section becomes current and exams are fetched right away, before the
                // user touches spin5.
                if (arrayList5.size() != 0) {
                    sectionId = sectionIdsList.get(0);
                    sectionCurriculumId = sectionCurriculumIdList.get(0);
                    adapterMeth5();
                    new GetExams().execute();
                    spin1.setVisibility(View.VISIBLE);
                    subTypeGroup.setVisibility(View.VISIBLE);
                } else {
                    spin1.setVisibility(View.GONE);
                    subTypeGroup.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                nullTv = (TextView) findViewById(R.id.nullTv);
                nullTv.setVisibility(View.VISIBLE);
                nullTv.setText("No Exams Available for this selection");
            }
        }
    }

    /**
     * Fetches the classes for the stored username; started by GetServerDate.
     */
    public class GetClasses extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("username",
                    ClsGlb.loadPref(ctx, "username"));
            return ClsSrvMth.postForm(Constants.URL_MARKS_ENTRY_ClassesForEnterMarks,
                    params1);
        }

        @Override
        public void onPostExecute(String result) {

            super.onPostExecute(result);
            pd.dismiss();
            Log.i("respons-------------", result);

            try {
                int first = result.indexOf("tempuri.org");
                int last = result.indexOf("</string");
                result = result.substring(first + 14, last);
            } catch (Exception e) {
            }

            try {
                Gson gson = new Gson();
                Response response = gson.fromJson(result, Response.class);
                arrayList4 = new ArrayList<>();
                classIdsList = new ArrayList<>();
                classCurriculumIdList = new ArrayList<>();
                Map<String, String> classesMap = new HashMap<>();
                for (Data data : response.getData()) {
                    classesMap.put(data.getClassId(), data.getClasss());
                    // Class name, id and curriculum id are added together for each row, so one
                    // spinner position reads all three.
                    arrayList4.add(data.getClasss());
                    classIdsList.add(data.getClassId());
                    classCurriculumIdList.add(data.getCurriculumId());
                }
                // With at least one class, the first becomes current and its sections are fetched
                // at once; with none, the section, exam and subject-type controls stay hidden.
                if (arrayList4.size() != 0) {
                    classId = classIdsList.get(0);
                    classCurriculumId = classCurriculumIdList.get(0);
                    adapterMeth4();
                    new GetSections().execute();
                    spin5.setVisibility(View.VISIBLE);
                } else {
                    spin5.setVisibility(View.GONE);
                    spin1.setVisibility(View.GONE);
                    subTypeGroup.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                nullTv = (TextView) findViewById(R.id.nullTv);
                nullTv.setVisibility(View.VISIBLE);
                nullTv.setText("No Exams Available for this selection");
            }
        }
    }

    /**
     * Fetches the server date for the header and then starts the class request; it sends no
     * parameters.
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
            HashMap<String, String> params1 = new HashMap<String, String>();
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSServerDate.asmx/GetServerDate?", params1);
        }

        @Override
        public void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                pd.dismiss();
                try {
                    int first = result.indexOf("tempuri.org");
                    int last = result.indexOf("</string");
                    result = result.substring(first + 14, last);

                } catch (Exception e) {
                }

                // Drops the first character of the trimmed reply and shows the next 10; a reply
                // shorter than 11 characters throws, is logged, and GetClasses is then never
                // started.
                String dateText = result.substring(1);
                dateTextView = (TextView) findViewById(R.id.tvSchoolName);
                dateTextView.setText("Date: " + dateText.substring(0, 10));
                new GetClasses().execute();
                // The dependent controls stay hidden until GetClasses and GetSections reveal them.
                spin5.setVisibility(View.GONE);
                spin1.setVisibility(View.GONE);
                subTypeGroup.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
