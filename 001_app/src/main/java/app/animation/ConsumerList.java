/*
 * Passes every ImageConsumer call on to a list of consumers, so a producer can treat the whole
 * list as one consumer. Each broadcast iterates over a cached array snapshot, and the last hints,
 * color model, dimensions and properties are kept in public fields.
 */
package app.animation;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.util.Hashtable;
import java.util.Vector;

public class ConsumerList implements ImageConsumer {
   private Vector consumerList = new Vector();
   private ImageConsumer[] consumerArray;
   /**
    * Every change to the list clears this flag; while it is true, getConsumers returns the same
    * array without copying.
    */
   private boolean arrayStale = false;
   public int hints;
   public ColorModel colorModel;
   public int width;
   public int height;
   public Hashtable properties;

   /**
    * Duplicates are not checked: a consumer added twice receives every call twice, and each
    * removeConsumer call drops only one occurrence.
    */
   public synchronized void addConsumer(ImageConsumer consumer) {
      this.arrayStale = false;
      this.consumerList.addElement(consumer);
   }

   public boolean containsConsumer(ImageConsumer consumer) {
      return this.consumerList.contains(consumer);
   }

   // Rebuilds the cached array only after the list has changed.
   public synchronized ImageConsumer[] getConsumers() {
      if (!this.arrayStale) {
         this.consumerArray = new ImageConsumer[this.consumerList.size()];
         this.consumerList.copyInto(this.consumerArray);
         this.arrayStale = true;
      }

      return this.consumerArray;
   }

   /**
    * The loop runs over the snapshot, so a consumer removed during a callback does not disturb the
    * iteration; the removal takes effect on the next broadcast.
    */
   public void imageComplete(int status) {
      ImageConsumer[] list = this.getConsumers();

      for (int i = 0; i < list.length; ++i) {
         list[i].imageComplete(status);
      }

   }

   public boolean isEmpty() {
      return this.consumerList.size() == 0;
   }

   public void clear() {
      this.arrayStale = false;
      this.consumerList.removeAllElements();
   }

   public void removeConsumer(ImageConsumer consumer) {
      this.arrayStale = false;
      this.consumerList.removeElement(consumer);
   }

   public void setColorModel(ColorModel model) {
      this.colorModel = model;
      ImageConsumer[] list = this.getConsumers();

      for (int i = 0; i < list.length; ++i) {
         list[i].setColorModel(model);
      }

   }

   public void setDimensions(int width, int height) {
      this.width = width;
      this.height = height;
      ImageConsumer[] list = this.getConsumers();

      for (int i = 0; i < list.length; ++i) {
         list[i].setDimensions(width, height);
      }

   }

   public void setHints(int hints) {
      this.hints = hints;
      ImageConsumer[] list = this.getConsumers();

      for (int i = 0; i < list.length; ++i) {
         list[i].setHints(hints);
      }

   }

   /**
    * The caller's array and offsets are forwarded unchanged, so every consumer reads the same
    * buffer.
    */
   public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
      ImageConsumer[] list = this.getConsumers();

      for (int i = 0; i < list.length; ++i) {
         list[i].setPixels(x, y, w, h, model, pixels, off, scansize);
      }

   }

   public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
      ImageConsumer[] list = this.getConsumers();

      for (int i = 0; i < list.length; ++i) {
         list[i].setPixels(x, y, w, h, model, pixels, off, scansize);
      }

   }

   public void setProperties(Hashtable props) {
      this.properties = props;
      ImageConsumer[] list = this.getConsumers();

      for (int i = 0; i < list.length; ++i) {
         list[i].setProperties(props);
      }

   }
}
