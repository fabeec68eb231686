/*
 * Three Glide-backed sources of encoded image data (a ByteBuffer, a ParcelFileDescriptor or an
 * InputStream) share one interface for decoding a Bitmap and reading orientation and type from the
 * header. Each read method rewinds its source first, so a caller can query type or orientation and
 * then decode from the same reader, in any order. Among the three, only the stream version does
 * work in close.
 */
package app.imagereader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.data.InputStreamRewinder;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public interface ImageReader {
   Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException;

   int getImageOrientation() throws IOException;

   ImageHeaderParser.ImageType getImageType() throws IOException;

   void close();

   public static final class ByteBufferImageReader implements ImageReader {
      /**
       * The buffer reference is stored as given, and each read rewinds it to position zero, so its
       * position after a call reflects that read alone.
       */
      public final ByteBuffer buffer;
      public final List<ImageHeaderParser> parsers;
      public final ArrayPool pool;

      public ByteBufferImageReader(ByteBuffer buffer, List<ImageHeaderParser> parsers, ArrayPool pool) {
         this.buffer = buffer;
         this.parsers = parsers;
         this.pool = pool;
      }

      public Bitmap decodeBitmap(BitmapFactory.Options options) {
         // decodeStream gets a fresh stream from newStream, so decoding starts at byte zero even
         // after header parsing moved the buffer position.
         return BitmapFactory.decodeStream(this.newStream(), null, options);
      }

      public int getImageOrientation() throws IOException {
         return ImageHeaderParserUtils.getOrientation(this.parsers, ByteBufferUtil.rewind(this.buffer), this.pool);
      }

      public ImageHeaderParser.ImageType getImageType() throws IOException {
         return ImageHeaderParserUtils.getType(this.parsers, ByteBufferUtil.rewind(this.buffer));
      }

      public void close() {
      }

      public final InputStream newStream() {
         return ByteBufferUtil.toStream(ByteBufferUtil.rewind(this.buffer));
      }
   }

   public static final class ParcelFileImageReader implements ImageReader {
      public final ArrayPool pool;
      public final List<ImageHeaderParser> parsers;
      public final ParcelFileDescriptorRewinder rewinder;

      public ParcelFileImageReader(ParcelFileDescriptor descriptor, List<ImageHeaderParser> parsers, ArrayPool pool) {
         // checkNotNull throws at construction when pool or parsers is null, rather than on first
         // use.
         this.pool = Preconditions.checkNotNull(pool);
         this.parsers = Preconditions.checkNotNull(parsers);
         this.rewinder = new ParcelFileDescriptorRewinder(descriptor);
      }

      public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
         // The descriptor is rewound before each decode, so it reads from the file's start even
         // after a header query.
         return BitmapFactory.decodeFileDescriptor(this.rewinder.rewindAndGet().getFileDescriptor(), null, options);
      }

      public int getImageOrientation() throws IOException {
         return ImageHeaderParserUtils.getOrientation(this.parsers, this.rewinder, this.pool);
      }

      public ImageHeaderParser.ImageType getImageType() throws IOException {
         return ImageHeaderParserUtils.getType(this.parsers, this.rewinder, this.pool);
      }

      public void close() {
      }
   }

   public static final class StreamImageReader implements ImageReader {
      public final ArrayPool pool;
      public final List<ImageHeaderParser> parsers;
      public final InputStreamRewinder rewinder;

      public StreamImageReader(InputStream stream, List<ImageHeaderParser> parsers, ArrayPool pool) {
         this.pool = Preconditions.checkNotNull(pool);
         this.parsers = Preconditions.checkNotNull(parsers);
         // The rewinder draws its buffer from pool and lets each read method restart the stream
         // from its beginning.
         this.rewinder = new InputStreamRewinder(stream, pool);
      }

      public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
         return BitmapFactory.decodeStream(this.rewinder.rewindAndGet(), null, options);
      }

      public int getImageOrientation() throws IOException {
         return ImageHeaderParserUtils.getOrientation(this.parsers, this.rewinder.rewindAndGet(), this.pool);
      }

      public ImageHeaderParser.ImageType getImageType() throws IOException {
         return ImageHeaderParserUtils.getType(this.parsers, this.rewinder.rewindAndGet(), this.pool);
      }

      public void close() {
         // This is the only cleanup among the three readers; the buffer and descriptor versions
         // have empty close methods.
         this.rewinder.fixMarkLimits();
      }
   }
}
