/*
 * Carries a date, one site and that site's peers across Android parcels. Each type writes its
 * fields in writeToParcel and reads them back in its Parcel constructor, so both sides must keep
 * the same order. The outer class writes the date as a Serializable, delegates to the site, then
 * writes the peer count followed by each peer, and reads them back in that order.
 */
package co.qualerex.myschedule.week

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.time.LocalDate
import okhttp3.HttpUrl
import parceling.OptionalUrlParcelHelper.HttpUrlParcelHelper as UrlParceler

@Keep
data class PeerListData(
  val date: LocalDate,
  val site: Site,
  val peers: List<Peer>,
) : Parcelable {

  @Keep
  data class Site(
    val id: String,
    val name: String,
    val logoUrl: HttpUrl?,
  ) : Parcelable {

    /**
     * Fields are read in the order writeToParcel writes them. A null id or name makes the non-null
     * assertion throw a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
      parcel.readString()!!,
      parcel.readString()!!,
      UrlParceler.create(parcel),
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeString(id)
      out.writeString(name)
      UrlParceler.write(logoUrl, out, flags)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {

      @JvmField val CREATOR: Parcelable.Creator<Site> = SiteCreator()
    }

    class SiteCreator : Parcelable.Creator<Site> {

      override fun createFromParcel(source: Parcel): Site {
        return Site(source)
      }

      override fun newArray(size: Int): Array<Site?> {
        return arrayOfNulls(size)
      }
    }
  }

  @Keep
  data class Peer(
    val id: String,
    val userId: String?,
    val firstName: String,
    val lastName: String,
    val photoUrl: HttpUrl?,
  ) : Parcelable {

    /**
     * userId is the only string read without a non-null assertion, matching its nullable type; the
     * other strings must not be null.
     */
    constructor(parcel: Parcel) : this(
      parcel.readString()!!,
      parcel.readString(),
      parcel.readString()!!,
      parcel.readString()!!,
      UrlParceler.create(parcel),
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeString(id)
      out.writeString(userId)
      out.writeString(firstName)
      out.writeString(lastName)
      UrlParceler.write(photoUrl, out, flags)
    }

    override fun describeContents(): Int {
      return 0
    }

    // Names are masked in the string form.
    override fun toString(): String {
      return "Peer(id=$id, userId=$userId, firstName=██, lastName=██, photoUrl=$photoUrl)"
    }

    companion object {

      @JvmField val CREATOR: Parcelable.Creator<Peer> = PeerCreator()
    }

    class PeerCreator : Parcelable.Creator<Peer> {

      override fun createFromParcel(source: Parcel): Peer {
        return Peer(source)
      }

      override fun newArray(size: Int): Array<Peer?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * The count written before the peers gives the list size here. The initializer lambda runs once
   * per index in ascending order, so each call reads the next peer.
   */
  constructor(parcel: Parcel) : this(
    parcel.readSerializable() as LocalDate,
    Site.CREATOR.createFromParcel(parcel),
    MutableList(parcel.readInt()) {
      // Each call consumes one whole peer record, so the parcel position moves on to the next peer
      // or to the end.
      Peer.CREATOR.createFromParcel(parcel)
    },
  )

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeSerializable(date)
    site.writeToParcel(out, flags)
    val peers = peers
    // Writing the size first lets the reader know how many peer records follow. An empty list
    // writes only 0.
    out.writeInt(peers.size)
    for (peer in peers) {
      peer.writeToParcel(out, flags)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {

    @JvmField val CREATOR: Parcelable.Creator<PeerListData> = PeerListDataCreator()
  }

  class PeerListDataCreator : Parcelable.Creator<PeerListData> {

    override fun createFromParcel(source: Parcel): PeerListData {
      return PeerListData(source)
    }

    override fun newArray(size: Int): Array<PeerListData?> {
      return arrayOfNulls(size)
    }
  }
}
