/*
 * Shows a help screen of topics, each expandable into questions, read from the help.json asset. A
 * background task reads and parses the file into three shared structures: parentList holds the
 * topic titles, parentItemList holds each topic's questions at the same index, and childMap maps
 * each question's text to its answer lines. Only after parsing does onPostExecute set HelpAdapter,
 * which reads those lists directly. Tapping a question opens HelpDetialActivity with the topic,
 * question and answers, and a footer link opens ServiceAndAdviseActivity.
 */
package com.renrania.goodlook.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.app.BaseContextActivity;
import com.renrania.goodlook.reader.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseContextActivity implements View.OnClickListener {
    private ExpandableListView expandableListView;
    /**
     * Raw text of help.json, filled in by the background task.
     */
    private String json;

    /**
     * Hold the topic and question most recently read by parseJson.
     */
    private String topic,question;
    private ArrayList<String> parentList = new ArrayList<>();//问题专题总列表
    private ArrayList<String> childList = null;//问题总列表
    private ArrayList<String> answerList = null;//答案总列表
    /**
     * Question lists per topic, indexed in step with parentList.
     */
    private ArrayList<ArrayList<String>> parentItemList = new ArrayList<>();
    /**
     * Answer lines keyed by question text; questions with the same text share one entry, and the
     * last one parsed wins.
     */
    private HashMap<String, ArrayList<String>> childMap = new HashMap<String, ArrayList<String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout);
        ((TextView) findViewById(R.id.header_title)).setText("帮助");
        Button backBtn = (Button) findViewById(R.id.header_back);
        backBtn.setOnClickListener(this);
        expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
        // Starts the asset load; the adapter arrives later in onPostExecute, after the footer
        // below has been added.
        initData();
        View view = View.inflate(HelpActivity.this, R.layout.helplist_foot_layout, null);
        TextView customerServiceTv = (TextView) view.findViewById(R.id.customer_service);
        expandableListView.addFooterView(view);
        expandableListView.setGroupIndicator(null);
        customerServiceTv.setOnClickListener(this);
        //每次展开一组时收起其他组
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every group except the one just opened, so at most one topic is
                // expanded; the new HelpAdapter only serves to read the size of parentList.
                for (int i = 0; i < new HelpAdapter().getGroupCount(); i++) {
                    if (groupPosition != i) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Returning false leaves the normal expand and collapse behaviour in place.
                return false;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(HelpActivity.this, HelpDetialActivity.class);
                intent.putExtra("title", parentList.get(groupPosition));
                // Answers are looked up by the question text shown in the tapped row.
                intent.putExtra("subTitle", parentItemList.get(groupPosition).get(childPosition));
                intent.putStringArrayListExtra("content", childMap.get(parentItemList.get(groupPosition).get(childPosition)));
                // The first question of the first topic also sends the answers of the question
                // after it as urlContent, so that topic needs at least two questions.
                if (groupPosition == 0 && childPosition == 0) {
                    intent.putStringArrayListExtra("urlContent", childMap.get(parentItemList.get(groupPosition).get(childPosition + 1)));
                }
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    private void initData() {
        // Runs getJsonTask, which reads and parses on a background thread and sets the adapter on
        // the UI thread.
        new getJsonTask().execute();
    }

    /**
     * 解析json数据
     */
    private void parseJson(String json) {
        // Walks help, then each topic's questions, then each question's answer array, in that
        // order. Example: one topic with two questions adds one title to parentList, one two-item
        // list to parentItemList and two entries to childMap.
        try {
            JSONObject responseJson = new JSONObject(json.toString());
            JSONArray allJsonArray = responseJson.getJSONArray("help");//大整个json
            parentList.clear();
            for (int i = 0; i < allJsonArray.length(); i++) {
                topic = allJsonArray.getJSONObject(i).getString("topic");
                parentList.add(topic);
                JSONArray questionJson = allJsonArray.getJSONObject(i).getJSONArray("questions");//parent中Arr
                // A fresh list for each topic, since parentItemList keeps a reference to each one.
                childList = new ArrayList<>();
                for (int m = 0; m < questionJson.length(); m++) {
                    question = questionJson.getJSONObject(m).getString("question");
                    childList.add(question);
                    JSONArray answerJson = questionJson.getJSONObject(m).getJSONArray("answer");
                    answerList = new ArrayList<>();
                    for (int n = 0; n < answerJson.length(); n++) {
                        // Each answer entry is cast to String, so the answer arrays must hold
                        // strings.
                        String answer = (String)answerJson.get(n);
                        answerList.add(answer);
                    }
                    childMap.put(question, answerList);
                }
                parentItemList.add(childList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.customer_service:
                startActivity(new Intent(this,ServiceAndAdviseActivity.class));
                break;
        }
    }

    private class getJsonTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                InputStream inputStream = getAssets().open("help.json");
                // The whole asset is read in one call into a buffer sized by available().
                int length = inputStream.available();
                byte[] buffer = new byte[length];
                inputStream.read(buffer);
                json = new String(buffer, "utf-8");
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Parsing runs here, off the UI thread, so the lists are complete before onPostExecute
            // sets the adapter.
            parseJson(json);
            return json;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Setting the adapter only now keeps the list from reading half-filled data.
            expandableListView.setAdapter(new HelpAdapter());
            expandableListView.invalidate();
        }
    }

    public class HelpAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return parentList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Child counts come from the question list at the same index as the topic.
            return parentItemList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parentList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return parentItemList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds reports false, so ids are not kept across
            // data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Reuses convertView and its ParentHolder when one is given; otherwise it inflates the
            // row and stores a new holder in its tag.
            ParentHolder parentHolder;
            if (convertView == null) {
                convertView = View.inflate(HelpActivity.this, R.layout.help_layout_parent, null);
                parentHolder = new ParentHolder();
                parentHolder.parentTv = (TextView) convertView.findViewById(R.id.parent_tv);
                parentHolder.parentIv = (ImageView) convertView.findViewById(R.id.arrows);
                convertView.setTag(parentHolder);
            } else {
                parentHolder = (ParentHolder) convertView.getTag();
            }
            parentHolder.parentTv.setText(parentList.get(groupPosition));
            // The arrow points down for an expanded topic and right for a collapsed one.
            if (isExpanded) {
                parentHolder.parentIv.setImageResource(R.drawable.arrows_down);
            } else {
                parentHolder.parentIv.setImageResource(R.drawable.arrows_right);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(HelpActivity.this, R.layout.help_layout_child, null);
                viewHolder = new ViewHolder();
                viewHolder.childTv = (TextView) convertView.findViewById(R.id.child_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Child rows show the question text; the answers appear only in the detail screen.
            viewHolder.childTv.setText(parentItemList.get(groupPosition).get(childPosition));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the child click listener to fire.
            return true;
        }
    }

    /**
     * Holds the text view of a reused question row.
     */
    static class ViewHolder {
        TextView childTv;
    }

    /**
     * Holds the title and arrow views of a reused topic row.
     */
    static class ParentHolder {
        TextView parentTv;
        ImageView parentIv;
    }
}
