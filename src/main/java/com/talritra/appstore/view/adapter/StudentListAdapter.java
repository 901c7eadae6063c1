/*
 * Shows student rows of five kinds in one RecyclerView, choosing the layout and holder from each
 * Student's getType, with 1 as the load-more footer and 2 as the average score header. When
 * OnStudentClickListener is set, rows of types 0, 3 and 4 forward taps to it with the row view,
 * nickname and user key. The header forwards taps to OnAverageScoreTapListener, and a failed
 * footer posts an IntValueResponse to ask for a retry. Paging keeps a load-more Student as the
 * last entry: addItems removes it before each new page, and updateLastFlag changes it in place.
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
import com.talritra.appstore.view.holder.StudentInfoHolder;
import com.talritra.appstore.view.holder.StudentQqHolder;
import com.talritra.appstore.view.holder.StudentScoreHolder;
import com.talritra.appstore.view.holder.TitleAmountHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class StudentListAdapter extends RecyclerView.Adapter {

  public interface OnStudentClickListener {
    void onStudentClick(View view, String nickName, String userKey);
  }

  public interface OnAverageScoreTapListener {
    void onAverageScoreTap();
  }

  /**
   * These values are matched against Student.getType and differ from StudentDetailAdapter's
   * numbering: here 1 is the footer and 2 is the header.
   */
  private static final int TYPE_CURRENT_MONTH = 0;
  private static final int TYPE_LOAD_MORE = 1;
  private static final int TYPE_AVERAGE_SCORE = 2;
  private static final int TYPE_ALL_STUDENTS = 3;
  private static final int TYPE_CONTACT_WAYS = 4;

  private ArrayList<Student> students;
  private OnStudentClickListener itemClickListener;
  private OnAverageScoreTapListener scoreClickListener;

  public void setItemClickListener(OnStudentClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void setScoreClickListener(OnAverageScoreTapListener scoreClickListener) {
    this.scoreClickListener = scoreClickListener;
  }

  public StudentListAdapter(ArrayList<Student> students) {
    this.students = students;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    Context context = parent.getContext();
    View view;
    RecyclerView.ViewHolder holder;
    switch (viewType) {
      case TYPE_CURRENT_MONTH:
        view =
            LayoutInflater.from(context).inflate(R.layout.item_student_current_month, parent, false);
        holder = StudentScoreHolder.create(view);
        break;
      case TYPE_LOAD_MORE:
        view = LayoutInflater.from(context).inflate(R.layout.item_state_loadmore, parent, false);
        holder = LoadingHolder.create(view);
        break;
      case TYPE_AVERAGE_SCORE:
        view = LayoutInflater.from(context).inflate(R.layout.item_average_score, parent, false);
        // Both trailing arguments are 0 here, unlike the header in the student detail list.
        holder = TitleAmountHolder.create(view, 0, 0);
        break;
      case TYPE_ALL_STUDENTS:
        view = LayoutInflater.from(context).inflate(R.layout.item_all_students, parent, false);
        holder = StudentInfoHolder.create(view);
        break;
        case TYPE_CONTACT_WAYS:
          view = LayoutInflater.from(context).inflate(R.layout.item_student_contact_ways, parent, false);
          holder = StudentQqHolder.create(view);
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
      case TYPE_CURRENT_MONTH:
        StudentScoreHolder scoreHolder = (StudentScoreHolder) recyclerViewHolder;
        scoreHolder.bind(students.get(position));
        if (itemClickListener != null) {
          scoreHolder.itemView.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  Student student = students.get(position);
                  itemClickListener.onStudentClick(
                      recyclerViewHolder.itemView, student.getNickName(), student.getUserKey());
                }
              });
        }
        break;
      case TYPE_LOAD_MORE:
        final LoadingHolder loadingHolder = (LoadingHolder) recyclerViewHolder;
        // The footer's display state comes from the flag stored on its placeholder Student.
        loadingHolder.setState(students.get(position).getStudentFlag());
        // Tapping a failed load-more row asks for a retry
        if (itemClickListener != null){
          if (loadingHolder.isLoadFailed()){
            loadingHolder.itemView.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                EventBus.getDefault().post(new IntValueResponse());
              }
            });
          }
        }
        break;
      case TYPE_AVERAGE_SCORE:
        TitleAmountHolder amountHolder = (TitleAmountHolder) recyclerViewHolder;
        amountHolder.bind(students.get(position));
        // The header handler ignores its student and only signals the tap.
        if (scoreClickListener != null) {
          amountHolder.itemView.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                  scoreClickListener.onAverageScoreTap();
                }
              });
        }
        break;
      case TYPE_ALL_STUDENTS:
        StudentInfoHolder holder = (StudentInfoHolder) recyclerViewHolder;
        holder.bind(students.get(position));
        if (itemClickListener != null) {
          holder.itemView.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  Student student = students.get(position);
                  itemClickListener.onStudentClick(
                      recyclerViewHolder.itemView, student.getNickName(), student.getUserKey());
                }
              });
        }
        break;
        case TYPE_CONTACT_WAYS:
          StudentQqHolder qqHolder = (StudentQqHolder)recyclerViewHolder;
          qqHolder.bind(students.get(position));
          if (itemClickListener != null) {
            qqHolder.itemView.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    Student student = students.get(position);
                    itemClickListener.onStudentClick(
                        recyclerViewHolder.itemView, student.getNickName(), student.getUserKey());
                  }
                });
          }
          break;
      default:
        break;
    }
  }

  /**
   * Throws IndexOutOfBoundsException for a position outside the list.
   */
  public Student getStudent(int position){
    return students.get(position);
  }

  @Override
  public int getItemCount() {
    return students.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Any type outside 0 to 4 makes onCreateViewHolder throw.
    return students.get(position).getType();
  }

  /**
   * removeLoadMore is skipped on an empty list, where its last-index lookup would be -1.
   */
  public void addItems(ArrayList<Student> students) {
    if (!this.students.isEmpty()) {
      removeLoadMore();
    }
    this.students.addAll(students);
    // For example, 20 rows left after dropping the footer plus a page of 10 announces rows 20 to
    // 29.
    notifyItemRangeInserted(this.students.size() - students.size(), students.size());
  }

  public void replaceItems(ArrayList<Student> students) {
    // The passed list is kept, not copied, so later mutations here also change it.
    this.students = students;
    notifyDataSetChanged();
  }

  public void addItem(Student student) {
    // Needs at least one entry; while a footer is last, the student is not added.
    int last = students.size() - 1;
    if (students.get(last).getType() != TYPE_LOAD_MORE) {
      students.add(student);
      notifyDataSetChanged();
    }
  }

  public void removeLoadMore() {
    int size = students.size();
    // Only a footer in the last slot is removed.
    if (students.get(size - 1).getType() == TYPE_LOAD_MORE) {
      students.remove(size - 1);
      notifyDataSetChanged();
    }
  }

  public void updateLastFlag(int flag) {
    // Changes the flag on the last entry, which LoadingHolder.setState reads when that entry is a
    // footer, and redraws just that row.
    int last = students.size() - 1;
    students.get(last).setStudentFlag(flag);
    notifyItemChanged(last);
  }

  public void clearItems() {
    students.clear();
    notifyDataSetChanged();
  }
}
