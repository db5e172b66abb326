package com.dramerel.aceband.ble.task;

import com.dramerel.aceband.ble.database.entity.HeartRateRecord;

import java.util.Comparator;

class  HeartRateComparator  implements Comparator{

      final SyncHeartRateTask sTask;

      HeartRateComparator(SyncHeartRateTask syncHeartRateTask)
      {
          sTask = syncHeartRateTask;
      }
        public int compareHeart(HeartRateRecord arg0, HeartRateRecord arg1) {

            // Ascending by heart; plain subtraction is fine because heart values fit in a byte.
            return arg0.getHeart() - arg1.getHeart();
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            return compareHeart((HeartRateRecord) arg0, (HeartRateRecord) arg1);
        }


    }
