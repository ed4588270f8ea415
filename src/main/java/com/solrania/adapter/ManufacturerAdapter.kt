/*
 * Backs an autocomplete list of manufacturers. The adapter keeps the full list in values but shows
 * only filteredList, which starts empty, so no rows appear until the filter has run.
 * ManufacturerFilter matches names in performFiltering, then publishResults replaces filteredList
 * and notifies the adapter. getCount, getItem and getView all read filteredList.
 */
package com.solrania.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.solrania.model.view.ManufacturerDetail
import com.solrania.plus.R
import java.util.Locale

class ManufacturerAdapter(
    context: Context, textViewResourceId: Int,
    val values: List<ManufacturerDetail>
) :
    ArrayAdapter<ManufacturerDetail>(context, textViewResourceId, values) {
    /**
     * Positions passed to this adapter index into this list, not into values.
     */
    val filteredList = ArrayList<ManufacturerDetail>()
    var manufacturerFilter =
        ManufacturerFilter(this, values)

    override fun getCount(): Int {
        return filteredList.size
    }

    override fun getFilter(): Filter {
        return manufacturerFilter
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = convertView?: LayoutInflater.from(context)
            .inflate(R.layout.row_auto_complete, parent, false)
        val txtTitle = view.findViewById<View>(R.id.txt) as TextView
        txtTitle.text = filteredList[position].manufacturerName
        return view
    }

    override fun getItem(position: Int): ManufacturerDetail {
        return filteredList[position]
    }

    /**
     * The id is the position in filteredList, so the same manufacturer can get a different id
     * after each filter run.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    class ManufacturerFilter(
        val adapter: ManufacturerAdapter,
        var originalList: List<ManufacturerDetail>
    ) : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            val tempList = ArrayList<ManufacturerDetail>()
            //constraint is the result from text you want to filter against.
            //originalList is your data source
            if (constraint != null && constraint.isNotEmpty()) {
                // Lowercases, then trims characters at or below a space. For example, " Ac "
                // becomes "ac", which matches "Acme" and "Pacific". A constraint of only spaces
                // becomes "", which matches every non-null name.
                val filterPattern = constraint.toString().lowercase(Locale.getDefault()).trim { it <= ' ' }
                for (detail in originalList) {
                    // A null manufacturerName never matches a non-empty constraint.
                    detail.manufacturerName?.lowercase(Locale.getDefault())?.let {
                        if (it.contains(filterPattern)) {
                            tempList.add(detail)
                        }
                    }
                }
            } else {
                // A null or empty constraint keeps every entry, including those whose name is
                // null.
                tempList.addAll(originalList)

            }
            filterResults.values = tempList
            filterResults.count = tempList.size
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            try {
                adapter.filteredList.clear()
                adapter.filteredList.addAll(results.values as List<ManufacturerDetail>)
            } catch (e: Exception) {
            }
            // With zero matches the adapter is invalidated rather than notified of a change.
            if (results.count > 0) {
                adapter.notifyDataSetChanged()
            } else {
                adapter.notifyDataSetInvalidated()
            }
        }
    }
}
