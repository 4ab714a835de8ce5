package daltevex.chemtools.utils;

/**
 * May be used to save integer queue structures.
 *
 */
public class IntQueue
{
    /**
     * Grows by 10 slots whenever the next push would fill the last slot, so one slot always stays
     * free.
     */
    private int[] m_content = new int[30];
    
    private int top = 0;
    
    private void increase()
    {
        int [] ncontent = new int[m_content.length + 10];
        System.arraycopy(m_content, 0, ncontent, 0, m_content.length);
        m_content = ncontent;
    }
    
    /**
     * Add integer to the end of the queue.
     */
    public void push(int obj)
    {
        if (top + 1 == m_content.length)
        {
            increase();
        }
        m_content[top] = obj;
        top++;
    }
    
    public int pop()
    {
        // An empty queue gives 0 and stays empty.
        if (top == 0)return 0;
        int obj = m_content[0];
        // Shifts every element down one, so pop costs time linear in the queue length.
        for (int i = 0;i < top;i++)m_content[i] = m_content[i+1];
        m_content[top] = 0;
        top--;
        return obj;
    }
}
