/*
 * Rebuilds a ModuleInstallStatusUpdate from a SafeParcel-encoded Parcel by reading fields 1 to 5
 * in whatever order they appear and skipping unknown ids. The ints default to 0 and the two byte
 * counts to null when absent.
 */
package moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ModuleInstallStatusUpdateCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int sessionId = 0;
      int installState = 0;
      int errorCode = 0;
      // Boxed Long, so an absent count stays null rather than becoming 0; readLongObject fills
      // these for fields 3 and 4.
      Long bytesDownloaded = null;
      Long totalBytes = null;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            sessionId = SafeParcelReader.readInt(parcel, header);
            break;
         case 2:
            installState = SafeParcelReader.readInt(parcel, header);
            break;
         case 3:
            bytesDownloaded = SafeParcelReader.readLongObject(parcel, header);
            break;
         case 4:
            totalBytes = SafeParcelReader.readLongObject(parcel, header);
            break;
         case 5:
            errorCode = SafeParcelReader.readInt(parcel, header);
            break;
         default:
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      // Argument order differs from field ids: the error code, field 5, is passed last, after the
      // two byte counts.
      return new ModuleInstallStatusUpdate(sessionId, installState, bytesDownloaded, totalBytes, errorCode);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ModuleInstallStatusUpdate[size];
   }
}
