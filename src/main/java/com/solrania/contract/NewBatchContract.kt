package com.solrania.contract

import android.content.Context
import com.solrania.model.view.ManufacturerDetail

/**
 * Pairs the view that shows the manufacturer autocomplete with the presenter that supplies its
 * manufacturer list.
 */
interface NewBatchContract {
    interface View {
        /**
         * Manufacturer Spinner adapter
         *
         * @param manufacturerDetails Manufacturers for the AutoComplete TextView adapter
         */
        fun setManufacturerAdapter(manufacturerDetails: ArrayList<ManufacturerDetail>)
    }

    interface Presenter {
        /**
         * initialize Manufacturer Spinner
         *
         * @param list    Manufacturers List
         * @param context ActivityContext
         */
        fun initializeManufacturerSpinner(list: MutableList<ManufacturerDetail>?, context: Context)
        fun getBatchNameIndex(name: String): Int
    }
}
