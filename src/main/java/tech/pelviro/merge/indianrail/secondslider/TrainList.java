/*
 * Shows a list of trains parsed from a JSON string that arrives in the launching intent's
 * "response" extra, and opens a details screen for the tapped train. onCreate sets up the ad, the
 * action bar and an empty adapter, then starts JsonParse, whose onPostExecute fills name_list and
 * number_list on the UI thread from the "trains" array. MyAdapter draws one row per list index. On
 * a click, the same response string is parsed again to collect that train's "runs" and "available"
 * values, which go to Train_Details with the name and number.
 */
package tech.pelviro.merge.indianrail.secondslider;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.pelviro.merge.indianrail.R;

public  class TrainList extends ActionBarActivity{

    /**
     * Paired with number_list: index i in both holds entry i of the "trains" array, and only
     * JsonParse appends to them.
     */
    ArrayList<String> name_list;
    ArrayList<String> number_list;
    ActionBar ab;
    ListView lv;
    MyAdapter ma;
    /**
     * Raw JSON kept for the whole activity, so the click handler can reparse it instead of storing
     * day and class data per train.
     */
    String response ;
    protected AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.trainlist);
        adView = (AdView)this.findViewById(R.id.ad);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);

        ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);

        ab.setTitle("Select Train");
        ab.setDisplayHomeAsUpEnabled(true);

        lv = (ListView) findViewById(R.id.listView1);

        Intent in = getIntent();

        // The launcher must supply a "response" extra holding a JSON object with a "trains" array
        // of objects.
        response = in.getExtras().getString("response");

        name_list = new ArrayList<String>();
        number_list = new ArrayList<String>();
        // The adapter starts over empty lists; rows appear once JsonParse calls
        // notifyDataSetChanged.
        ma = new MyAdapter();
        lv.setAdapter(ma);

        // doInBackground does no work, so all parsing happens in onPostExecute on the main thread,
        // and the lists are only touched from that thread.
        new JsonParse().execute();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                String number = number_list.get(position);
                String name = name_list.get(position);
                ArrayList<String> days = new ArrayList<String>();
                ArrayList<String> available = new ArrayList<String>();

                try {
                    JSONObject jo = new JSONObject(response);
                    JSONArray ja = jo.getJSONArray("trains");
                    // Runs exactly once, for the clicked row. This relies on row index i matching
                    // index i of "trains", which holds because name_list and number_list are
                    // appended in array order.
                    for (int i = position; i <= position; i++) {
                        JSONObject jobj = ja.getJSONObject(i);

                        // Each "days" entry contributes its "runs" string in array order, so three
                        // day objects give a days list of three strings.
                        JSONArray jdays = jobj.getJSONArray("days");
                        for (int j = 0; j < jdays.length(); j++) {
                            JSONObject jdaysobj = jdays.getJSONObject(j);
                            days.add(jdaysobj.getString("runs"));
                        }

                        JSONArray javailable = jobj.getJSONArray("classes");
                        for (int k = 0; k < javailable.length(); k++) {
                            JSONObject javailableobj = javailable.getJSONObject(k);
                            available.add(javailableobj.getString("available"));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Train_Details reads these four extras under the keys "tnum", "tname", "days" and
                // "classes".
                Intent in = new Intent(TrainList.this, Train_Details.class);
                in.putExtra("tnum", number);
                in.putExtra("tname", name);
                in.putStringArrayListExtra("days", days);
                in.putStringArrayListExtra("classes", available);
                startActivity(in);
            }

        });

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen and then falls through to the superclass handler.
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    class JsonParse extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                JSONObject jo = new JSONObject(response);
                JSONArray ja = jo.getJSONArray("trains");
                // Parsing stops at the first entry that fails; entries added before it stay
                // listed.
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jobj = ja.getJSONObject(i);
                    name_list.add(jobj.getString("name"));
                    number_list.add(jobj.getString("number"));
                    // Called after each appended entry, so the list refreshes once per train.
                    ma.notifyDataSetChanged();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Row count and text come straight from the two lists; getItem returns the train name and the
     * id is just the position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // name_list and number_list always grow together, so name_list's size also bounds
            // number_list in getView.
            return name_list.size();
        }

        @Override
        public Object getItem(int position) {
            return name_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row instead of reusing convertView, so no text carries over
            // from a recycled row.
            LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.customtrainlist, parent, false);
            ll.setBackgroundResource(R.drawable.list_back1);

            TextView tv1 = (TextView) ll.findViewById(R.id.textView1);
            TextView tv2 = (TextView) ll.findViewById(R.id.textView2);

            tv1.setText(name_list.get(position));
            tv2.setText(number_list.get(position));

            return ll;
        }

    }
}
