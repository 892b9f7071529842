package pack.hx.helpers.javaUtils;

/**
 * 用于数据的查找与排序
 */
public class ArrayUtils {
	
	/**
	 * 二分法(什么!你不知道二分法!去谷歌去)
	 * @param target 传入待查找的有序数组
	 * @param key	传入要查找的数值
	 * @return 命中时返回查找的数值本身,未命中返回-1
	 */
	public static int binaryFind(final int[] target, int key) {

		// A null array throws NullPointerException here; only an empty array gets the
		// IllegalArgumentException.
		if (target.length == 0) {
			throw new IllegalArgumentException("Target Array is null with system message is" + new Throwable().getMessage());
		}
		int low = 0;
		int high = target.length - 1;
		//开始循环既然进到了这里,说明一定有值.
		while (high >= low) {
			// 取中间位置(无符号右移,向下取整)
			int mid = (low + high) >>> 1;
			if (target[mid] < key) {
				low = mid + 1;
			} else if (target[mid] == key){
				//中间位置的值就是查找的值
				return key;
			}else {
				high = mid - 1;
			}
		}
		// now high < low, key not found
		return -1;
	}
	


	/**
	 * 选择排序,将最小的数放到第一位,再在剩余的数中
	 * 依次选出最小的数,从小到大排序
	 *
	 * @param target 传入array
	 * @return 返回排序完成的array
	 */

	public static int[] selectionSort(final int[] target) {
		// 从i = 0开始选择,从小到大,1,2...这样的排序
		for (int time = 0; time < target.length - 1; time++) {
			// target[time] always holds the smallest value seen so far, because each
			// smaller-or-equal element is swapped in at once. Example: [3,2,1] becomes [2,3,1],
			// then [1,3,2].
			int curMin = target[time];
			for (int position = time+1; position < target.length; position++) {
				// <=,起到附加值的效果,[3,2,2,1]排序
				if (curMin >= target[position]) {
					curMin = target[position];
					int curMinIdx = position;
					// 检测交换值的合法性,阻止自己给自己赋值
					if (curMinIdx != time){
						int swapItem = target[time];
						target[time] = curMin;
						target[curMinIdx] = swapItem;
					}
				}
			}
		}
		// The array is sorted in place, and the same array is returned.
		return target;
	}
}
