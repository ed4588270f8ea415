/*
 * A transporter record that can be passed between Android components: its four nullable strings
 * are written to a Parcel and read back in the same order through the CREATOR companion.
 */
package com.solrania.model.view

import android.os.Parcel
import android.os.Parcelable

class VTransporter() : Parcelable {
    var id: String? = null
    var name: String? = null
    var phoneNumber: String? = null
    var vehicleDetails:String? = null

    constructor(transporterId: String, name: String?, phoneNumber: String?, vehicleDetails: String?) : this() {
        this.id = transporterId
        this.name = name
        this.phoneNumber = phoneNumber
        this.vehicleDetails = vehicleDetails
    }

    /**
     * Reads the fields in the order writeToParcel writes them, so changing either side alone would
     * put values in the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        phoneNumber = parcel.readString()
        vehicleDetails = parcel.readString()
    }

    override fun describeContents(): Int {
        // No file descriptors are held, so no content flags are reported.
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(phoneNumber)
        parcel.writeString(vehicleDetails)
    }

    /**
     * Named CREATOR so that Android can find it when rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<VTransporter> {
        override fun createFromParcel(parcel: Parcel): VTransporter {
            return VTransporter(parcel)
        }

        override fun newArray(size: Int): Array<VTransporter?> {
            return arrayOfNulls(size)
        }
    }
}
