/*
 * Renders a list of projects where each row takes one of two layouts, chosen by the project's
 * iscoustom flag: a cover-image row that opens the project details, or a task row showing a day
 * count and a nested list of tasks. The nested list is driven by the inner TaskDetailAdapter, one
 * instance shared by every task row, which reads the outer adapter's tasks, projects, startDate
 * and context fields directly. Callers fill data through setProjects and setTasks and must then
 * trigger a refresh themselves, because neither setter notifies. Clicks on cover images and task
 * rows check the session user id and open either UnLoginActivity or the matching activity with
 * intent extras.
 */
package com.solrora.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.BorgActivity;
import com.solrora.activity.CatTestActivity;
import com.solrora.activity.MMRCActivity;
import com.solrora.activity.MyTaskActivity;
import com.solrora.activity.ProjectDetailsActivity;
import com.solrora.activity.TaskVideoActivity;
import com.solrora.activity.UnLoginActivity;
import com.solrora.activity.WebTestActivity;
import com.solrora.auth.UserSession;
import com.solrora.dao.MyProject;
import com.solrora.dao.MyTask;
import com.solrora.util.CommonUtils;
import com.solrora.util.CommonUtils.StringUtils;
import com.solrora.widget.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyTaskListViewAdapter extends BaseAdapter {

    /**
     * Keys of the intent extras that the task click handler in TaskDetailAdapter puts on its
     * intent.
     */
    public static final String START_TASK_KEY = "startTask";
    public static final String TASK_DETAIL_ID_KEY = "taskdetailid";
    public static final String START_DATE_KEY = "startDate";
    public static final String TASK_ID_KEY = "taskId";

    /**
     * View type ids returned by getItemViewType; ListView requires them to lie between 0 and
     * getViewTypeCount() - 1, so adding a type means raising that count too.
     */
    private final int typeNoTask = 0;
    private final int typeHasTask = 1;

    private Context context;
    /**
     * One entry per outer row, indexed by position in getCount, getItem and getView; setProjects
     * swaps the reference, so the caller must call notifyDataSetChanged afterwards.
     */
    private ArrayList<MyProject> projects = new ArrayList<MyProject>();
    /**
     * The same list feeds the nested list of every task row, so all such rows show identical
     * tasks.
     */
    private ArrayList<MyTask> tasks = new ArrayList<MyTask>();
    /**
     * Overwritten with the project's start date each time a task row is bound; the task click
     * handler reads the field at click time, so it carries the start date of the task row bound
     * most recently.
     */
    private String startDate;
    private DisplayImageOptions imageOptions;
    /**
     * Created on the first task row bound and then reused for every later one.
     */
    private TaskDetailAdapter taskDetailAdapter;

    public MyTaskListViewAdapter(Context context) {
        this.context = context;
        // Every image state (loading, empty URI, failure) falls back to the same circular
        // placeholder, with memory and disk caching on.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.circle_default)
                .showImageForEmptyUri(R.drawable.circle_default)
                .showImageOnFail(R.drawable.circle_default).considerExifParams(true).build();

    }

    /**
     * Returns the live list, not a copy, so changes made through it show in the nested lists after
     * the next refresh.
     */
    public ArrayList<MyTask>  getTasks(){
        return this.tasks;
    }

    public void setTasks(ArrayList<MyTask> tasks) {
        this.tasks = tasks;
    }

    public void setProjects(ArrayList<MyProject> projects) {
        this.projects = projects;
    }

    @Override
    public int getItemViewType(int position) {
        // A flag of 0 picks the cover-image layout; any other value picks the task layout.
        if(projects.get(position).getIscoustom() == 0){
            return typeNoTask;
        }else{
            return typeHasTask;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView recycle a row only into the same layout, so the tag cast to
        // ProjectHolder always meets a holder whose fields were found in that layout.
        return 2;
    }


    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Cover-image row: the banner image is reloaded and a fresh click listener attached on
        // every bind, so the listener always captures the current position even on a recycled
        // view.
        if(getItemViewType(position) == typeNoTask) {
            ProjectHolder holder;
            if (convertView == null) {
                holder = new ProjectHolder();
                convertView = View.inflate(context, R.layout.item_my_project_no_task, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.my_project_name_tv);

                holder.coverImage = (ImageView) convertView.findViewById(R.id.my_project_iv);

                convertView.setTag(holder);
            } else {
                holder = (ProjectHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(projects.get(position).getBannerimage()),
                    holder.coverImage, imageOptions);
            holder.coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Only an exactly empty user id sends the user to UnLoginActivity; otherwise
                    // the project is passed as a Serializable extra, so MyProject must implement
                    // Serializable or the cast fails at click time.
                    if ("".equals(UserSession.getUserId())){
                        intent.setClass(context, UnLoginActivity.class);
                        context.startActivity(intent);
                    }else {
                        intent.setClass(context, ProjectDetailsActivity.class);
                        intent.putExtra("project", (Serializable) projects.get(position));
                        context.startActivity(intent);
                    }
                }
            });
        }

        if(getItemViewType(position) == typeHasTask) {
            startDate = projects.get(position).getStartdate();
            ProjectHolder holder;
            if (convertView == null) {
                holder = new ProjectHolder();
                convertView = View.inflate(context, R.layout.item_my_project_has_task, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.my_project_name_tv);
                holder.timeText = (TextView) convertView.findViewById(R.id.my_project_time_tv);
                holder.taskList = (NoScrollListView) convertView.findViewById(R.id.my_project_lv);
                convertView.setTag(holder);
            } else {
                holder = (ProjectHolder) convertView.getTag();
            }
            // The day count is 1-based: a start of three days ago, read at 10:00 today, gives 3
            // whole days plus 1, shown as day 4 next to the project's total days.
            long days = getDaysSince(projects.get(position).getStartdate());
            holder.nameText.setText(projects.get(position).getTaskname());
            holder.timeText.setText("第" + days + "天 共" + projects.get(position).getSumdays() + "天");

            // On later rows the shared adapter is told to refresh before being attached again, so
            // each nested list redraws from the current tasks list.
            if(taskDetailAdapter == null){
                taskDetailAdapter = new TaskDetailAdapter();
            }else{
                taskDetailAdapter.notifyDataSetChanged();
            }
            holder.taskList.setAdapter(taskDetailAdapter);
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Outer rows are not selectable as list items; clicks are handled only by the listeners
        // set on their child views.
        return false;
    }

    class ProjectHolder {

        private TextView nameText;

        private TextView timeText;

        private NoScrollListView taskList;

        private ImageView coverImage;
        private ImageView extraImage;

    }

    /**
     * Parses start as yyyy-MM-dd at local midnight, subtracts it from now and floors to whole days
     * with integer division before adding 1. If parsing fails the calendar keeps the time it was
     * created with, so the difference is about zero and the result is 1.
     */
    public long getDaysSince(String start) {
        Calendar startCalendar = Calendar.getInstance();
        try {
            startCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(start));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (System.currentTimeMillis() - startCalendar.getTimeInMillis()) / 1000 / 60 / 60 / 24 + 1;
    }


    /**
     * Nested task list drawn inside each task row; because it reads the outer adapter's fields
     * directly, it sees whatever they hold at the moment it draws.
     */
    class TaskDetailAdapter extends BaseAdapter {
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            // An empty task list still yields one row, the placeholder image, so the nested list
            // is never blank.
            return tasks.size() == 0 ? 1 : tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 occurs only in that placeholder case; as soon as there are tasks every row is
            // type 1.
            if(getCount() == 1 && tasks.size() == 0){
                return 0;
            }else{
                return 1;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0){
                // The placeholder row is inflated fresh on each call with no holder. The count is
                // 1 here, so position is 0 and the image always comes from the first project's
                // notaskimage, whichever project row hosts the list.
                convertView = View.inflate(context, R.layout.item_my_project_no_task, null);
                ImageView  noTaskImage = (ImageView) convertView.findViewById(R.id.my_project_iv);
                ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(projects.get(position).getNotaskimage()),
                        noTaskImage, imageOptions);
            }else{
                TaskHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.item_task_detail, null);
                    holder = new TaskHolder();
                    holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    holder.taskTimeText = (TextView) convertView.findViewById(R.id.task_time_tv);
                    holder.titleText = (TextView) convertView.findViewById(R.id.task_title_tv);
                    holder.statusText = (TextView) convertView.findViewById(R.id.task_is_finished);
                    holder.divider = (View) convertView.findViewById(R.id.view);
                    holder.clickArea = (RelativeLayout) convertView.findViewById(R.id.ll);
                    convertView.setTag(holder);
                } else {
                    holder = (TaskHolder) convertView.getTag();
                }
                // App types 0 to 4 each get their own icon; any other value reuses the test icon
                // of type 4.
                switch (tasks.get(position).getApptype()) {
                    case 0:
                        holder.icon.setImageResource(R.drawable.zixun_icon);
                        break;
                    case 1:
                        holder.icon.setImageResource(R.drawable.act_icon);
                        break;
                    case 2:
                        holder.icon.setImageResource(R.drawable.c_act_icon);
                        break;
                    case 3:
                        holder.icon.setImageResource(R.drawable.video_icon);
                        break;
                    case 4:
                        holder.icon.setImageResource(R.drawable.test_icon);
                        break;
                    default:
                        holder.icon.setImageResource(R.drawable.test_icon);
                        break;
                }
                // Only the first task row shows the divider; it is set both ways because recycled
                // views keep their old visibility.
                if (position == 0) {
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.divider.setVisibility(View.GONE);
                }

                holder.titleText.setText(tasks.get(position).getTitle());
                // A missing end time shows the same unfinished label the status text uses.
                if (TextUtils.isEmpty(tasks.get(position).getEndtime())) {
                    holder.taskTimeText.setText("未完成");
                } else {
                    Date endDate = null;
                    // Full timestamps are reduced to hours and minutes, so an end time whose clock
                    // part is 14:05:30 shows as 14:05; the Calendar round trip keeps the same
                    // instant. If parsing fails, endDate stays null and the raw string is shown.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
                    try {
                        endDate = formatter.parse(tasks.get(position).getEndtime());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(endDate);
                        endDate = new Date(calendar.getTimeInMillis());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    holder.taskTimeText.setText(endDate == null ? tasks.get(position).getEndtime() : displayFormat.format(endDate));
                }
                // isover 0 means unfinished; any other value is shown as finished.
                if (tasks.get(position).getIsover() == 0) {
                    holder.statusText.setText("未完成");
                } else {
                    holder.statusText.setText("完成");
                }

                holder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Class<?> cls = null;
                        // Start date and task are put before the login check, so UnLoginActivity
                        // receives them as well.
                        intent.putExtra(START_DATE_KEY, startDate);
                        intent.putExtra("task", (Serializable) tasks.get(position));
                        if (StringUtils.isBlank(UserSession.getUserId())) {
                            intent.setClass(context, UnLoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            // Picks the target by app type: 3 opens TaskVideoActivity with the id
                            // as a long under TASK_ID_KEY, 4 MyTaskActivity under TASK_ID_KEY, 5
                            // and 7 CatTestActivity under TASK_DETAIL_ID_KEY with EXTRA_ENTER_MMRC
                            // set to 1 for 7 and absent for 5, 6 MMRCActivity with that flag 0, 8
                            // BorgActivity with borgEnter 1, and 0 WebTestActivity with no id.
                            // Types 1, 2 and any other value leave cls null.
                            switch (tasks.get(position).getApptype()) {
                                case 3:
                                    cls = TaskVideoActivity.class;
                                    intent.putExtra(TASK_ID_KEY, tasks.get(position)
                                            .getTaskdetailid().longValue());
                                    break;
                                case 4:
                                    cls = MyTaskActivity.class;
                                    intent.putExtra(TASK_ID_KEY, tasks.get(position)
                                            .getTaskdetailid());
                                    break;
                                case 5:
                                    cls = CatTestActivity.class;
                                    intent.putExtra(TASK_DETAIL_ID_KEY,
                                            tasks.get(position).getTaskdetailid());
                                    break;
                                case 6:
                                    cls = MMRCActivity.class;
                                    intent.putExtra(CatTestActivity.EXTRA_ENTER_MMRC, 0);
                                    intent.putExtra(TASK_DETAIL_ID_KEY,
                                            tasks.get(position).getTaskdetailid());
                                    break;
                                case 7:
                                    cls = CatTestActivity.class;
                                    intent.putExtra(TASK_DETAIL_ID_KEY,
                                            tasks.get(position).getTaskdetailid());
                                    intent.putExtra(CatTestActivity.EXTRA_ENTER_MMRC, 1);
                                    break;
                                case 8:
                                    cls = BorgActivity.class;
                                    intent.putExtra(TASK_DETAIL_ID_KEY,
                                            tasks.get(position).getTaskdetailid());
                                    intent.putExtra("borgEnter", 1);
                                    break;
                                case 0:
                                    cls = WebTestActivity.class;
                                    break;
                            }

                            // With cls null nothing is launched, so a click on those types does
                            // nothing; START_TASK_KEY is added only to launches made here.
                            if (intent != null && cls != null) {
                                intent.putExtra(START_TASK_KEY, 1);
                                intent.setClass(context, cls);
                                context.startActivity(intent);
                            }
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Holds the views found once per inflated task row so rebinding skips findViewById.
         */
        class TaskHolder {
            ImageView icon;
            RelativeLayout clickArea;

            TextView taskTimeText;

            TextView titleText;

            TextView statusText;

            View divider;
        }
    }

}
