/*
 * Lists one student's revenue details in a RecyclerView, taking the row type from each Student's
 * getType: 0 is a detail row, 1 an average score header and 2 a load-more footer. Paging relies on
 * a load-more Student at the end of the list. addItems drops it before appending the next page,
 * updateLastFlag changes its state, and a failed footer posts an IntValueResponse on the EventBus
 * to ask for a retry. Average score taps go to the optional listener.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.bean.Student;
import com.talritra.appstore.view.holder.LoadingHolder;
import com.talritra.appstore.view.holder.StudentRevenueHolder;
import com.talritra.appstore.view.holder.TitleAmountHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class StudentDetailAdapter extends RecyclerView.Adapter {

  public void setListener(OnAverageScoreClickListener listener) {
    this.listener = listener;
  }

  public interface OnAverageScoreClickListener {
    void onAverageScoreClick();
  }



  private ArrayList<Student> students;
  /**
   * Passed to TitleAmountHolder.create together with 1 when the average score header is built.
   */
  private int scoreType;
  private static final int TYPE_DETAIL = 0;
  private static final int TYPE_AVERAGE_SCORE = 1;
  private static final int TYPE_LOAD_MORE = 2;
  private OnAverageScoreClickListener listener;

  public StudentDetailAdapter(ArrayList<Student> students, int scoreType) {
    this.students = students;
    this.scoreType = scoreType;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    Context context = parent.getContext();
    View view;
    RecyclerView.ViewHolder holder;
    switch (viewType) {
      case TYPE_DETAIL:
        view = LayoutInflater.from(context).inflate(R.layout.item_student_detail, parent, false);
        holder = StudentRevenueHolder.create(view);
        break;
      case TYPE_LOAD_MORE:
        view = LayoutInflater.from(context).inflate(R.layout.item_state_loadmore, parent, false);
        holder = LoadingHolder.create(view);
        break;
      case TYPE_AVERAGE_SCORE:
        view = LayoutInflater.from(context).inflate(R.layout.item_average_score, parent, false);
        holder = TitleAmountHolder.create(view, 1, scoreType);
        break;
      default:
        throw new RuntimeException(
            "There is no type that matches the type "
                + viewType
                + " + make sure your using types correctly");
    }

    return holder;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder recyclerViewHolder, final int position) {
    switch (getItemViewType(position)) {

      case TYPE_DETAIL:
        StudentRevenueHolder holder = (StudentRevenueHolder) recyclerViewHolder;
        holder.bind(students.get(position));
        break;
      case TYPE_LOAD_MORE:
        LoadingHolder loadingHolder = (LoadingHolder) recyclerViewHolder;
        // The footer's state is the flag stored on its placeholder Student, set through
        // updateLastFlag.
        loadingHolder.setState(students.get(position).getStudentFlag());
        // Tapping a failed load-more row asks for a retry
        if (loadingHolder.isLoadFailed()){
          loadingHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              EventBus.getDefault().post(new IntValueResponse());
            }
          });
        }
        break;
      case TYPE_AVERAGE_SCORE:
        final TitleAmountHolder titleAmountHolder = (TitleAmountHolder) recyclerViewHolder;
        titleAmountHolder.bind(students.get(position));
        // The listener must be set before the header is bound for the header to get a click
        // handler.
        if (listener != null){
          titleAmountHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              Student student = students.get(position);
              listener.onAverageScoreClick();
            }
          });
        }
        break;
      default:
        break;
    }
  }

  @Override
  public int getItemCount() {
    return students.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The type must be 0, 1 or 2; any other value makes onCreateViewHolder throw.
    return students.get(position).getType();
  }

  public void addItems(ArrayList<Student> students) {
    // An empty list has no footer to look at, and removeLoadMore would read index -1 there.
    if (!this.students.isEmpty()) {
      removeLoadMore();
    }
    this.students.addAll(students);
    // The inserted range starts at the old end: with 10 rows left after removing the footer and a
    // page of 5, rows 10 to 14 are announced.
    notifyItemRangeInserted(this.students.size() - students.size(), students.size());
  }

  public void replaceItems(ArrayList<Student> students ){
    // The new list is held directly, so later add and remove calls change the caller's list.
    this.students = students;
    notifyDataSetChanged();
  }

  public void addItem(Student student){
    // Expects a non-empty list; new items are refused while the last row is the load-more footer.
    int last = students.size() -1;
    if (students.get(last).getType() != TYPE_LOAD_MORE) {
      students.add(student);
      notifyDataSetChanged();
    }
  }

  public void removeLoadMore(){
    int size = students.size();
    // Only the last row is checked, so a footer anywhere else stays.
    if (students.get(size - 1).getType() == TYPE_LOAD_MORE){
      students.remove(size -1);
      notifyDataSetChanged();
    }
  }

  public void updateLastFlag(int flag){
    int last = students.size() -1;
    students.get(last).setStudentFlag(flag);
    notifyItemChanged(last);
  }

  public void clearItems(){
    students.clear();
    notifyDataSetChanged();
  }
}
