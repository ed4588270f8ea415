/*
 * Holds the manufacturer list behind the new-batch spinner and looks up a manufacturer's position
 * in it by name.
 */
package com.solrania.presenter

import android.content.Context

import com.solrania.contract.NewBatchContract
import com.solrania.model.view.ManufacturerDetail

class NewBatchPresenter(val view: NewBatchContract.View) : NewBatchContract.Presenter {

    private val manufacturerDetails = ArrayList<ManufacturerDetail>()

    companion object {
        const val INVALID_INDEX = -1
    }

    //Enum is used to understand the clicked action
    enum class ACTIONS {
        SAVE, CANCEL, DELETE, MORE, OVERFLOW_MORE
    }

    override fun getBatchNameIndex(name: String): Int {
        // Returns the first index whose manufacturerName equals name exactly, or INVALID_INDEX
        // (-1) when nothing matches or the list is empty.
        return manufacturerDetails.indices.firstOrNull { manufacturerDetails[it].manufacturerName == name }
                ?: INVALID_INDEX
    }

    override fun initializeManufacturerSpinner(manufacturers: MutableList<ManufacturerDetail>?, context: Context) {
        // A null list is ignored, leaving the previous entries and adapter unchanged.
        manufacturers?.let {
            manufacturerDetails.clear()
            manufacturerDetails.addAll(it)
            view.setManufacturerAdapter(manufacturerDetails)
        }
    }

}
