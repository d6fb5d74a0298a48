package app.sysaro.homeclock.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.sysaro.homeclock.R
import app.sysaro.homeclock.dao.ToDoDao
import app.sysaro.homeclock.pref.SimplePref
import app.sysaro.homeclock.widget.DateTimePickerDialog
import app.sysaro.homeclock.widget.OnDateTimeSetListenner
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class AlertActivity: Fragment() {

    /**
     * Created with the fragment and reused; loadData changes its list in place rather than
     * swapping adapters.
     */
    private val adapter = ToDoAdapter()

    /**
     * Null until onViewCreated builds it, and the click handlers that dereference it depend on
     * that order.
     */
    private var dateTimePickerDialog: DateTimePickerDialog? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.activity_alert, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dateTimePickerDialog = DateTimePickerDialog(activity as Activity)
        dateTimePickerDialog!!.setOnDateTimeSetListenner(object : OnDateTimeSetListenner {
            override fun onDateTimeSeted(date: Date?) {
                // A null date stores 0 and hides the label. Otherwise the epoch milliseconds are
                // stored and the label shows the date as year/month/day with a 24-hour
                // hour:minute.
                if(date!=null) {
                    SimplePref.create(requireActivity()).focusTime().set(date.time)
                    val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
                    requireView().findViewById<TextView>(R.id.deadlineTv).text = "到期时间:${simpleDateFormat.format(date)}"
                    requireView().findViewById<TextView>(R.id.deadlineTv).visibility = View.VISIBLE
                }else{
                    SimplePref.create(requireActivity()).focusTime().set(0)
                    requireView().findViewById<TextView>(R.id.deadlineTv).text = ""
                    requireView().findViewById<TextView>(R.id.deadlineTv).visibility = View.GONE
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.setDateTv).setOnClickListener {
            // A deadline can only be picked after some text has been typed; an empty field gets a
            // short toast instead.
            if(requireView().findViewById<EditText>(R.id.textSpaceEt).text.isNotEmpty()){
                dateTimePickerDialog!!.show()
            }else{
                Toast.makeText(requireActivity(), "请先输入内容", Toast.LENGTH_SHORT).show()
            }
        }

        requireView().findViewById<EditText>(R.id.textSpaceEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(textString: Editable) {
                // Keeps the save button disabled while the field is empty, so the UI cannot save
                // an empty item.
                requireView().findViewById<Button>(R.id.saveBtn).isEnabled = textString.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })


        requireView().findViewById<Button>(R.id.saveBtn).setOnClickListener({
            try {
                // The deadline is whatever time the dialog holds, which may be null when none was
                // picked. If the DAO throws, the lines below are skipped, the field keeps its text
                // and the message is shown as a toast.
                ToDoDao.add(it.context, requireView().findViewById<EditText>(R.id.textSpaceEt).text.toString(), deadline = dateTimePickerDialog?.time)
                dateTimePickerDialog?.clear()
                // Clearing the text also fires the watcher above, which disables the save button
                // again.
                requireView().findViewById<EditText>(R.id.textSpaceEt).text.clear()
                loadData()
            }catch (e: Exception){
                e.printStackTrace()
                Toast.makeText(it.context, e.message?:e.toString(), Toast.LENGTH_SHORT).show()
            }
        })

        // Filling the list before the adapter is attached is fine, because the RecyclerView reads
        // the adapter's current list once it is set.
        loadData()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<EditText>(R.id.textSpaceEt).clearFocus()

        requireView().findViewById<ImageView>(R.id.settingTv).setOnClickListener{
            SettingsActivity.start(requireActivity(), SettingsActivity.REQUEST_MAIN)
        }

    }

    fun loadData(){
        // Replaces the whole list and notifies a full data change, so every row is rebound.
        // requireActivity throws if the fragment is not attached.
        val todos = ToDoDao.list(requireActivity())
        adapter.list.clear()
        adapter.list.addAll(todos)
        adapter.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_home || item.itemId == android.R.id.home) {
            val intent = Intent(requireActivity(), MainActivity::class.java)
            // FLAG_ACTIVITY_CLEAR_TASK exists only from Honeycomb on. There, the two flags clear
            // the task so MainActivity starts as its only activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            startActivity(intent)
        }
        return super.onOptionsItemSelected(item)
    }

    inner class ToDoAdapter(var list: MutableList<ToDo> = ArrayList()): RecyclerView.Adapter<MyViewHolder>() {
        /**
         * One formatter per adapter, shared by every bound row.
         */
        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyViewHolder {
            return MyViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_todo, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: MyViewHolder?, position: Int) {
            val td = list[holder!!.adapterPosition]
            holder.itemView.findViewById<TextView>(R.id.contentTv).text = td.content
            // Rows are recycled, so both branches set visibility explicitly. A null deadline hides
            // the label; otherwise the epoch milliseconds are formatted.
            if(td.deadline == null){
                holder.itemView.findViewById<TextView>(R.id.deadlineTv).visibility = View.GONE
            }else{
                holder.itemView.findViewById<TextView>(R.id.deadlineTv).text = simpleDateFormat.format(td.deadline)
                holder.itemView.findViewById<TextView>(R.id.deadlineTv).visibility = View.VISIBLE
            }

            // A long press opens a confirm dialog. Confirming deletes the item by its id and
            // reloads the whole list, cancelling just closes the dialog, and returning true
            // consumes the long click.
            holder.itemView.setOnLongClickListener( object: View.OnLongClickListener{
                override fun onLongClick(v: View?): Boolean {
                    AlertDialog.Builder(requireActivity()).apply {
                        setTitle("删除该条目")
                        setPositiveButton("确定") { di, i ->
                            ToDoDao.del(requireActivity(), td.id)
                            loadData()
                        }
                        setNegativeButton("取消", null)
                    }.show()
                    return true
                }
            })
        }
    }

    class MyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)



    /**
     * A stored to-do: id defaults to 0, and deadline is in epoch milliseconds, null when none was
     * set.
     */
    data class ToDo(
            val id: Int = 0,
            val content: String,
            val deadline: Long? = null
    )

}
