/*
 * Lets the user write or edit the note on a Highlight passed in through the intent. Saving writes
 * it to HighLightTable, then posts ReloadData on FolioActivity.BUS and closes the screen. Leaving
 * through the top back button or the system back key also posts ReloadData, so listeners refresh
 * even when nothing was saved.
 */
package com.gallelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gallelio.R;
import com.gallelio.model.Highlight;
import com.gallelio.model.ReloadData;
import com.gallelio.sqlite.HighLightTable;

public class NoteActivity extends AppCompatActivity {

    private Highlight highlight;

    private TextInputEditText etNote;

    public static void goActivity(Activity activity, Highlight highlight) {
        Intent intent = new Intent(activity, NoteActivity.class);
        intent.putExtra("highlight", highlight);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        initObject();
        initView();
        initData();
    }

    private void initObject() {
        // Highlight travels as a Parcelable, matching the extra put by goActivity.
        highlight = getIntent().getParcelableExtra("highlight");
    }

    private void initView() {
        findViewById(R.id.ivTopBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FolioActivity.BUS.post(new ReloadData());
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvTopTitle)).setText("笔记");
        TextView tvRight = findViewById(R.id.tvRight);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        etNote = findViewById(R.id.etNote);
    }

    private void initData() {
        // Fills the field only when the highlight already carries a note.
        if (!TextUtils.isEmpty(highlight.getNote())) {
            etNote.setText(highlight.getNote());
        }
    }

    private void save() {
        String note = etNote.getText().toString().trim();
        // The text is trimmed first, so whitespace-only input counts as empty and shows a short
        // toast instead of saving.
        if (TextUtils.isEmpty(note)) {
            Toast.makeText(this, "请输入笔记", Toast.LENGTH_SHORT).show();
        } else {
            // A highlight with no note yet is treated as not stored, so it is inserted; otherwise
            // its row is updated. setNote comes first in both branches, so the stored row carries
            // the new text.
            if (TextUtils.isEmpty(highlight.getNote())) {
                highlight.setNote(note);
                HighLightTable.insertHighlight(this, highlight);
            } else {
                highlight.setNote(note);
                HighLightTable.updateHighlight(this, highlight);
            }
            FolioActivity.BUS.post(new ReloadData());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        FolioActivity.BUS.post(new ReloadData());
        super.onBackPressed();
    }
}
