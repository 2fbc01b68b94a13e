/*
 * Builds navigation targets for the forms flow, each pairing an action id with the arguments its
 * destination needs. Each companion factory wraps its parameters in a private FragmentArgs class,
 * so callers only ever see the interface. The argument Bundle is not stored; getArguments builds a
 * new one on every call. Strings and booleans are put directly, and other types go through
 * putParcelable or putSerializable, chosen by a runtime type check that throws
 * UnsupportedOperationException when neither fits. The classes compare, hash and print by their
 * fields, so two directions built from equal values are equal.
 */
package forms.nav

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import app.navigation.ActionDirections
import app.navigation.FragmentArgs
import co.qualerex.forms.FormType
import java.io.Serializable

/**
 * The private constructor means the class is never instantiated; it only namespaces the companion
 * factories and the private argument classes.
 */
public class FormDirections private constructor()
{
  public companion object
  {
    // Returns the interface type, so the concrete argument classes stay private to this file and
    // can change without touching callers.
    public fun checkInForms(
      siteId: String,
      visitorTypeId: String,
      formType: FormType,
      extras: Bundle
    ): FragmentArgs =
      CheckInForms(
        siteId,
        visitorTypeId,
        formType,
        extras
      )
    
    public fun completeWorkflows(
      title: String,
      uri: Uri,
      extras: Bundle
    ): FragmentArgs =
      CompleteWorkflows(
        title,
        uri,
        extras
      )
    
    public fun selectHost(siteId: String, extras: Bundle): FragmentArgs =
      SelectHost(siteId, extras)
    
    public fun selectVisitorType(siteId: String, extras: Bundle): FragmentArgs =
      SelectVisitorType(siteId, extras)
    
    public fun updateCompany(extras: Bundle): FragmentArgs = UpdateCompany(extras)
    
    public fun updateEmail(extras: Bundle): FragmentArgs = UpdateEmail(extras)
    
    // Unlike verifyMobile, this requires non-null extras, and its getArguments throws rather than
    // silently skipping when the extras type fits no branch.
    public fun updateMobile(verifiedRequestKey: String, extras: Bundle): FragmentArgs =
      UpdateMobile(verifiedRequestKey, extras)
    
    // Carries no arguments of its own, so it uses the shared ActionDirections instead of a private
    // class.
    public fun defaultAction(): FragmentArgs = ActionDirections(R.id.defaultAction)
    
    // Called with no argument it asks for verification, because both this factory and VerifyEmail
    // default the flag to true.
    public fun `verifyEmail`(requestEmailVerification: Boolean = true): FragmentArgs =
      VerifyEmail(requestEmailVerification)
    
    public fun `verifyMobile`(verifiedRequestKey: String, extras: Bundle?): FragmentArgs =
      VerifyMobile(verifiedRequestKey, extras)
  }
  
  /**
   * Holds the site, visitor type and form type for the check-in forms destination, plus a
   * caller-supplied extras Bundle passed through unchanged.
   */
  private class CheckInForms(
    private val siteId: String,
    private val visitorTypeId: String,
    private val formType: FormType,
    private val extras: Bundle
  ) : FragmentArgs
  {
    // Fixed for every instance, so the destination depends only on which factory was called, never
    // on the argument values.
    public override val actionId: Int = R.id.checkInForms
    
    // Compares field by field after a same-type check. Bundle does not override equals, so two
    // instances are equal only when they share the same extras object, even if the contents match.
    public override fun equals(other: Any?): Boolean
    {
      if (this === other) return true
      if (other !is CheckInForms) return false
      
      if (siteId != other.siteId) return false
      if (visitorTypeId != other.visitorTypeId) return false
      if (formType != other.formType) return false
      if (extras != other.extras) return false
      
      return true
    }
    
    // The keys match the constructor parameter names, and the receiving destination must read them
    // under exactly these keys. A new Bundle is returned each time, so callers may change it
    // without affecting later calls.
    public override fun getArguments(): Bundle = Bundle().apply {
      this.putString("siteId", siteId)
      this.putString("visitorTypeId", visitorTypeId)
      
      // The check is made on the declared class, not on the runtime value, so the same branch is
      // taken every time. If FormType is neither Parcelable nor Serializable, the error surfaces
      // only when getArguments is called, not when the direction is created.
      if (Parcelable::class.java.isAssignableFrom(FormType::class.java)) {
        this.putParcelable("formType", this@CheckInForms.formType as Parcelable)
      } else if(Serializable::class.java.isAssignableFrom(FormType::class.java)) {
        this.putSerializable("formType", this@CheckInForms.formType as Serializable)
      } else {
        throw UnsupportedOperationException("${FormType::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
      }
      // Bundle implements Parcelable, so this first branch always runs and the Serializable and
      // throwing branches for extras are never reached.
      if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
        this.putParcelable("extras", this@CheckInForms.extras as Parcelable)
      } else if(Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
        this.putSerializable("extras", this@CheckInForms.extras as Serializable)
      } else {
        throw UnsupportedOperationException("${Bundle::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
      }
    }
    
    // Folds each field in with a multiplier of 31. For example, if siteId hashes to 1 and the
    // other three fields hash to 0, the result is 1, then 31, 961 and 29791.
    public override fun hashCode(): Int {
      var result = siteId.hashCode()
      result = 31 * result + visitorTypeId.hashCode()
      result = 31 * result + formType.hashCode()
      result = 31 * result + extras.hashCode()
      return result
    }
    
    // Uses the Bundle's own toString for extras, so the output lists its contents rather than an
    // identity.
    public override fun toString(): String = "CheckInForms(siteId=${siteId}, visitorTypeId=${visitorTypeId}, formType=${formType}, extras=${extras})"
  }
  
  /**
   * Holds a title and a URI for the workflows destination, with the same extras handling as
   * CheckInForms.
   */
  private class CompleteWorkflows(
    private val title: String,
    private val uri: Uri,
    private val extras: Bundle
  ) : FragmentArgs
  {
    public override val actionId: Int = R.id.completeWorkflows
    
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is CompleteWorkflows) return false
      
      if (title != other.title) return false
      if (uri != other.uri) return false
      if (extras != other.extras) return false
      
      return true
    }
    
    public override fun getArguments(): Bundle = Bundle().apply {
      this.putString("title", this@CompleteWorkflows.title)
      // android.net.Uri implements Parcelable, so the uri is always stored with putParcelable.
      if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
        this.putParcelable("uri", this@CompleteWorkflows.uri as Parcelable)
      } else if(Serializable::class.java.isAssignableFrom(Uri::class.java)) {
        this.putSerializable("uri", this@CompleteWorkflows.uri as Serializable)
      } else {
        throw UnsupportedOperationException("${Uri::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
      }
      if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
        this.putParcelable("extras", this@CompleteWorkflows.extras as Parcelable)
      } else if(Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
        this.putSerializable("extras", this@CompleteWorkflows.extras as Serializable)
      } else {
        throw UnsupportedOperationException("${Bundle::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
      }
    }
    
    public override fun hashCode(): Int {
      var result = title.hashCode()
      result = 31 * result + uri.hashCode()
      result = 31 * result + extras.hashCode()
      return result
    }
    
    public override fun toString(): String = "CompleteWorkflows(title=${title}, uri=${uri}, extras=${extras})"
  }
  
  /**
   * Has the same shape as SelectVisitorType but a different action id, and the type check in
   * equals keeps the two from ever comparing equal.
   */
  private class SelectHost(private val siteId: String, private val extras: Bundle) : FragmentArgs
  {
    public override val actionId: Int = R.id.selectHost
    
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is SelectHost) return false
      
      if (siteId != other.siteId) return false
      if (extras != other.extras) return false
      
      return true
    }
    
    // Only siteId and extras are written; the key names are the contract with the destination.
    public override fun getArguments(): Bundle = Bundle().apply {
      this.putString("siteId", siteId)
      if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
        this.putParcelable("extras", this@SelectHost.extras as Parcelable)
      } else if(Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
        this.putSerializable("extras", this@SelectHost.extras as Serializable)
      } else {
        throw UnsupportedOperationException("${Bundle::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
      }
    }
    
    public override fun hashCode(): Int {
      var result = siteId.hashCode()
      result = 31 * result + extras.hashCode()
      return result
    }
    
    public override fun toString(): String = "SelectHost(siteId=${siteId}, extras=${extras})"
  }
  
  private class SelectVisitorType(private val siteId: String, private val extras: Bundle) :
      FragmentArgs
  {
    public override val actionId: Int = R.id.selectVisitorType
    
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      // A SelectHost with identical fields still fails this check, so each direction type stays
      // distinct in sets and maps.
      if (other !is SelectVisitorType) return false
      
      if (siteId != other.siteId) return false
      if (extras != other.extras) return false
      
      return true
    }
    
    public override fun getArguments(): Bundle = Bundle().apply {
      this.putString("siteId", siteId)
      if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
        this.putParcelable("extras", this@SelectVisitorType.extras as Parcelable)
      } else if(Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
        this.putSerializable("extras", this@SelectVisitorType.extras as Serializable)
      } else {
        throw UnsupportedOperationException("${Bundle::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
      }
    }
    
    public override fun hashCode(): Int {
      var result = siteId.hashCode()
      result = 31 * result + extras.hashCode()
      return result
    }
    
    public override fun toString(): String = "SelectVisitorType(siteId=${siteId}, extras=${extras})"
  }
  
  /**
   * Carries only the extras, so it depends on the caller to put anything the destination needs
   * into that Bundle.
   */
  private class UpdateCompany(private val extras: Bundle) : FragmentArgs
  {
    public override val actionId: Int = R.id.updateCompany
    
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is UpdateCompany) return false
      
      if (extras != other.extras) return false
      
      return true
    }
    
    public override fun getArguments(): Bundle = Bundle().apply {
      if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
        this.putParcelable("extras", this@UpdateCompany.extras as Parcelable)
      } else if(Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
        this.putSerializable("extras", this@UpdateCompany.extras as Serializable)
      } else {
        throw UnsupportedOperationException("${Bundle::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
      }
    }
    
    // With a single field, the hash is just that of extras, and no multiplier is needed.
    public override fun hashCode(): Int = extras.hashCode()
    
    public override fun toString(): String = "UpdateCompany(extras=${extras})"
  }
  
  private class UpdateEmail(private val extras: Bundle) : FragmentArgs
  {
    public override val actionId: Int = R.id.updateEmail
    
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is UpdateEmail) return false
      
      if (extras != other.extras) return false
      
      return true
    }
    
    public override fun getArguments(): Bundle = Bundle().apply {
      if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
        this.putParcelable("extras", this@UpdateEmail.extras as Parcelable)
      } else if(Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
        this.putSerializable("extras", this@UpdateEmail.extras as Serializable)
      } else {
        throw UnsupportedOperationException("${Bundle::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
      }
    }
    
    public override fun hashCode(): Int = extras.hashCode()
    
    public override fun toString(): String = "UpdateEmail(extras=${extras})"
  }
  
  /**
   * Pairs a key string with the extras; verifiedRequestKey is written as a plain string in
   * getArguments.
   */
  private class UpdateMobile(private val verifiedRequestKey: String, private val extras: Bundle) :
      FragmentArgs
  {
    public override val actionId: Int = R.id.updateMobile
    
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is UpdateMobile) return false
      
      if (verifiedRequestKey != other.verifiedRequestKey) return false
      if (extras != other.extras) return false
      
      return true
    }
    
    public override fun getArguments(): Bundle = Bundle().apply {
      this.putString("verifiedRequestKey", verifiedRequestKey)
      if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
        this.putParcelable("extras", this@UpdateMobile.extras as Parcelable)
      } else if(Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
        this.putSerializable("extras", this@UpdateMobile.extras as Serializable)
      } else {
        throw UnsupportedOperationException("${Bundle::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
      }
    }
    
    public override fun hashCode(): Int {
      var result = verifiedRequestKey.hashCode()
      result = 31 * result + extras.hashCode()
      return result
    }
    
    public override fun toString(): String = "UpdateMobile(verifiedRequestKey=${verifiedRequestKey}, extras=${extras})"
  }
  
  /**
   * The default mirrors the factory's, so direct construction here and the factory agree when no
   * flag is given.
   */
  private class VerifyEmail(private val requestEmailVerification: Boolean = true) : FragmentArgs
  {
    public override val actionId: Int = R.id.verifyEmail
    
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is VerifyEmail) return false
      
      if (requestEmailVerification != other.requestEmailVerification) return false
      
      return true
    }
    
    // Writes one primitive, so there is no type check and this method cannot throw.
    public override fun getArguments(): Bundle = Bundle().apply {
      this.putBoolean("requestEmailVerification", this@VerifyEmail.requestEmailVerification)
    }
    
    // Uses Boolean's standard hash, which gives 1231 for true and 1237 for false.
    public override fun hashCode(): Int = requestEmailVerification.hashCode()
    
    public override fun toString(): String =
        "VerifyEmail(requestEmailVerification=${requestEmailVerification})"
  }
  
  /**
   * The only class whose extras may be null, which affects equals, getArguments and hashCode.
   */
  private class VerifyMobile(private val verifiedRequestKey: String, private val extras: Bundle?) :
      FragmentArgs
  {
    public override val actionId: Int = R.id.verifyMobile
    
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is VerifyMobile) return false
      
      if (verifiedRequestKey != other.verifiedRequestKey) return false
      if (extras != other.extras) return false
      
      return true
    }
    
    // Here there is no throwing else branch, and the nullable extras reaches putParcelable without
    // a cast, so a null extras adds the key with no value instead of failing.
    public override fun getArguments(): Bundle = Bundle().apply {
      this.putString("verifiedRequestKey", verifiedRequestKey)
      if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
        this.putParcelable("extras", this@VerifyMobile.extras)
      } else if(Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
        this.putSerializable("extras", this@VerifyMobile.extras as Serializable?)
      }
    }
    
    public override fun hashCode(): Int {
      var result = verifiedRequestKey.hashCode()
      // A null extras counts as 0. For example, if verifiedRequestKey hashes to 2 and extras is
      // null, the result is 31 * 2 + 0 = 62.
      result = 31 * result + (extras?.hashCode() ?: 0)
      return result
    }
    
    public override fun toString(): String =
        "VerifyMobile(verifiedRequestKey=${verifiedRequestKey}, extras=${extras})"
  }
}
