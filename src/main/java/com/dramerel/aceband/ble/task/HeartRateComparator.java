/*
 * Orders HeartRateRecord objects by ascending heart value, found by subtracting one from the
 * other. SyncHeartRateTask uses it to sort readings before trimming extremes. Arguments of any
 * other type fail the cast in compare.
 */
package com.dramerel.aceband.ble.task;

import com.dramerel.aceband.ble.database.entity.HeartRateRecord;

import java.util.Comparator;

class  HeartRateComparator  implements Comparator{

      final SyncHeartRateTask sTask;

      HeartRateComparator(SyncHeartRateTask syncHeartRateTask)
      {
          sTask = syncHeartRateTask;
      }
        public int compareHeart(HeartRateRecord o1, HeartRateRecord o2) {

            return o1.getHeart() - o2.getHeart();
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareHeart((HeartRateRecord) o1, (HeartRateRecord) o2);
        }


    }
