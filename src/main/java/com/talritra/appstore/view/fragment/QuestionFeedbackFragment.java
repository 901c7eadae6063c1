/*
 * Shows a feedback form with a description field and a phone number field. Each field has a clear
 * icon that is visible only while the field holds text, and tapping the icon empties that field.
 * The title is set from a string resource once the view exists.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.SimpleTextWatcher;

public class QuestionFeedbackFragment extends BaseFragment implements View.OnClickListener {
  private EditText descriptionInput, phoneInput;
  /**
   * Application context taken from BaseApplication when the fragment is constructed; it is used
   * only to read the title string.
   */
  private Context appContext = BaseApplication.getContext();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated once; a recreated view reuses the cached root together with its listeners.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_question_feedback, null);
      initViews();
      super.onCreateView(inflater, container, savedInstanceState);
    }
    return rootView;
  }

  private void initViews() {
    ((TextView) rootView.findViewById(R.id.tv_number_input)).setText(
        getHostActivity().getResources().getString(com.talritra.appstore.R.string.phone_number));
    descriptionInput = (EditText) rootView.findViewById(R.id.et_description);
    // Declared final so the watcher below can capture it.
    final ImageView descriptionDelete = (ImageView) rootView.findViewById(R.id.iv_content_delete);
    descriptionDelete.setOnClickListener(this);
    descriptionInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE rather than GONE keeps the icon's space in the layout while it is hidden.
        descriptionDelete.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
      }
    });
    phoneInput = (EditText) rootView.findViewById(R.id.et_number_input);
    phoneInput.setHint(com.talritra.appstore.R.string.phone_number_instruction);
    final ImageView phoneDelete = (ImageView) rootView.findViewById(R.id.iv_number_delete);
    phoneDelete.setOnClickListener(this);
    phoneInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        phoneDelete.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
      }
    });
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTitle(appContext.getResources().getString(R.string.question_feedback_title));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case com.talritra.appstore.R.id.iv_content_delete:
        // Setting empty text fires the watcher, which hides the icon again.
        descriptionInput.setText("");
        break;
      case com.talritra.appstore.R.id.iv_number_delete:
        phoneInput.setText("");
        break;
    }
  }
}
